/*
 * A dialog without a title, built in code: a message above a row of two equal-width buttons,
 * cancel on the left and confirm on the right. Both buttons report to onClick, which forwards the
 * tap to the listener or simply dismisses when no listener is set.
 */
package com.seltavio.daboo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * Asks to confirm deleting a friend; the buttons go to the DialogButtonListener, which decides
 * about dismissing.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {
	private DialogButtonListener dialogListener;
	/**
	 * Kept as a field so onClick can tell confirm from cancel by identity.
	 */
	private Button confirmButton;

	public ActionDialog(Context context) {
		super(context);
	}

	public void setDialogListener(DialogButtonListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// 16 dp in pixels, for example 32 px at density 2.0.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setText(R.string.delete_friend_confirm);
		root.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		Button cancelButton = new Button(context);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = new Button(context);
		confirmButton.setText(R.string.ok);
		confirmButton.setOnClickListener(this);
		// Width 0 with weight 1 gives each button an equal half of the row.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (dialogListener == null) {
			dismiss();
		} else if (v == confirmButton) {
			dialogListener.onConfirm();
		} else {
			dialogListener.onCancel();
		}
	}
}
