/*
 * Builds its layout in code as a horizontal row of a ProgressBar and the message text, padded by
 * 16 density-independent pixels. getMessage reads the text back.
 */
package com.seltavio.daboo.oddjobsgroup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A "please wait" dialog: a spinner and the given message.
 */
public class InfoDialog extends Dialog {
	private final TextView messageView;

	public InfoDialog(Context context, int theme, String message) {
		super(context, theme);
		// The no-title feature has to be requested before setContentView, which comes below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(pad, 0, 0, 0);
		messageView.setText(message);
		root.addView(messageView);
		setContentView(root);
		// Taps outside the dialog don't close it; the back key can still cancel it.
		setCanceledOnTouchOutside(false);
	}

	String getMessage() {
		return messageView.getText().toString();
	}
}
