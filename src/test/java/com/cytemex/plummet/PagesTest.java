/*
 * Builds the feedback and policy pages under Robolectric and checks what their controls do: blank
 * feedback is refused with a toast, real feedback goes out as a plain-text send, and each page's
 * back control finishes it.
 */
package com.cytemex.plummet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() {
        Feedback_Activity feedback = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
        EditText text = feedback.findViewById(R.id.et_feedback);
        // Spaces only, which the page trims to empty.
        text.setText("  ");
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // Nothing may be started for blank text.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        text.setText("刻度再粗一点");
        feedback.findViewById(R.id.btn_send).performClick();
        // The started intent is the chooser; the send intent it wraps sits in its EXTRA_INTENT.
        Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("刻度再粗一点", send.getStringExtra(Intent.EXTRA_TEXT));

        feedback.findViewById(R.id.back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void policyPagesShowTheirTextsAndGoBack() {
        // The three pages share one layout and differ only in text.
        assertPage(PolicyActivity.class, R.string.policy_text);
        assertPage(PrivacyActivity.class, R.string.privacy_text);
        assertPage(UserClauseActivity.class, R.string.user_clause_text);
    }

    /**
     * Each page is built fresh; the shown text must equal the resource string, and back must
     * finish the page.
     */
    private static void assertPage(Class<? extends Activity> type, int text) {
        Activity page = Robolectric.buildActivity(type).setup().get();
        assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }
}
