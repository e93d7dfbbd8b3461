/*
 * Wraps a title-less Dialog built from the app's alert layout. builder inflates the layout, looks
 * up its text views and buttons, wires the privacy and clause links, and creates the dialog. It
 * therefore has to run before any setter or show, since they all use those fields. Each setter
 * changes the layout in place and returns the same object for chaining, and a button is made
 * visible by its own setter.
 */
package com.cytemex.plummet.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cytemex.plummet.PolicyActivity;
import com.cytemex.plummet.PrivacyActivity;
import com.cytemex.plummet.R;
import com.cytemex.plummet.UserClauseActivity;

/**
 * The app's own prompt: a title, a message, links to the privacy policy and the user clause, and
 * up to two buttons. Build it with builder() and chain the setters; a button runs its listener and
 * closes the dialog.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private View layout;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        layout = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txt_title = layout.findViewById(R.id.txt_title);
        txt_msg = layout.findViewById(R.id.txt_msg);
        btn_neg = layout.findViewById(R.id.btn_neg);
        btn_pos = layout.findViewById(R.id.btn_pos);
        // Which page opens is decided on each tap, from Utils.isUseNewPolicy at that moment.
        layout.findViewById(R.id.txt_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        Utils.isUseNewPolicy() ? PolicyActivity.class : PrivacyActivity.class));
            }
        });
        layout.findViewById(R.id.txt_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserClauseActivity.class));
            }
        });
        dialog = new Dialog(context);
        // The no-title feature is requested before setContentView, as the framework requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    /**
     * The short-prompt format: the message is centred instead of left-aligned.
     */
    public AlertDialog setNewFormat() {
        txt_msg.setGravity(Gravity.CENTER);
        return this;
    }

    /**
     * The message area fits its text instead of keeping the fixed, scrolling height that long
     * messages get.
     */
    public AlertDialog setHeightWrapContent() {
        View scroll = layout.findViewById(R.id.scroll_msg);
        ViewGroup.LayoutParams params = scroll.getLayoutParams();
        // Only the height changes; the width and the other params of the scroll view stay as the
        // layout set them.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scroll.setLayoutParams(params);
        return this;
    }

    public AlertDialog hidePrivacyAndUserClause() {
        // Hides the one row that holds both links, so neither can be tapped.
        layout.findViewById(R.id.ll_privacy).setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Shared by both buttons: sets the text and the visibility, and adds a click handler that runs
     * the caller's listener first and then dismisses.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers pass one even when the
                // button only closes; it runs before dismiss, while the dialog still shows.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows whatever the chained calls set; calling it again on the same object reuses the same
     * dialog.
     */
    public void show() {
        dialog.show();
    }
}
