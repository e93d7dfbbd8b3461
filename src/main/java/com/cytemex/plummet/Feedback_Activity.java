/*
 * Collects feedback text and, when it is not blank, offers it to other apps through a send
 * chooser; the back control just finishes the screen.
 */
package com.cytemex.plummet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cytemex.plummet.utils.Utils;

/**
 * Feedback: the text is handed to the app of the user's choice through the system's send action.
 */
public class Feedback_Activity extends Activity {

    private EditText mFeedbackET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        mFeedbackET = findViewById(R.id.et_feedback);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "  " shows the toast and
                // starts nothing.
                String text = mFeedbackET.getText().toString().trim();
                if (text.isEmpty()) {
                    Utils.popShortShow(Feedback_Activity.this, getString(R.string.feedback_empty));
                    return;
                }
                // The intent names no recipient or component, only a subject and the text, so the
                // chooser lets the user pick the sending app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
            }
        });
    }
}
