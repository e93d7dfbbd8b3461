package com.cytemex.plummet;

/**
 * The older privacy page, shown when Utils.isUseNewPolicy() is false.
 */
public class PrivacyActivity extends PolicyActivity {

    @Override
    protected int getTextRes() {
        return R.string.privacy_text;
    }
}
