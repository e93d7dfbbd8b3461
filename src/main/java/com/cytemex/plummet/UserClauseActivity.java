/*
 * Reuses PolicyActivity's page, swapping in only the user clause text.
 */
package com.cytemex.plummet;

/**
 * The user clause.
 */
public class UserClauseActivity extends PolicyActivity {

    @Override
    protected int getTextRes() {
        return R.string.user_clause_text;
    }
}
