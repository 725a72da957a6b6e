package com.seltavio.daboo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * The one-time notice on the privacy of personal data such as the birthday; OK closes it.
 */
public class BirthDialog extends Dialog implements View.OnClickListener {

	public BirthDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setText(R.string.privacy_notice);
		root.addView(message);
		Button okButton = new Button(context);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(this);
		root.addView(okButton);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
