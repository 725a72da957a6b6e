/*
 * Two-button dialog whose layout is set up in the constructor, so the text setters can be called
 * before show. Title, message and button labels take string resource ids, and button clicks go to
 * a DialogActionCallback when one is set.
 */
package com.seltavio.daboo.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.R;

public class VoiceCodeDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView titleView;
    TextView messageView;
    TextView negativeButton;
    TextView positiveButton;
    DialogActionCallback listener;

    public VoiceCodeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    /**
     * Must run before any setter, because the setters use the views found here.
     */
    public void initViews() {
        setContentView(R.layout.voice_code_dialog);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        negativeButton = (TextView) findViewById(R.id.button_negative_label);
        positiveButton = (TextView) findViewById(R.id.button_positive_label);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setDialogListener(DialogActionCallback listener) {
        this.listener = listener;
    }

    public void setMessageText(int resId) {
        messageView.setText(resId);
    }

    public void setNegativeText(int resId) {
        negativeButton.setText(resId);
    }

    public void setPositiveText(int resId) {
        positiveButton.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // The negative-label button reports onAccept and the positive-label button onReject. With
        // no listener set, a click does nothing, and the dialog is not dismissed here.
        switch (v.getId()) {
            case R.id.button_negative_label:
                if (null != listener) {
                    listener.onAccept();
                }
                break;
            case R.id.button_positive_label:
                if (null != listener) {
                    listener.onReject();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
