/*
 * Builds the dialog's content in the constructor, choosing it from layoutName. "layoutIsTaking"
 * shows a spinner and text; every other name shows a text and one button, whose labels depend on
 * the name. Callers reach the views through the getters to change the text or attach the button's
 * click handler.
 */
package com.seltavio.daboo.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * The states of sharing a Wi-Fi network, chosen by layout name: "layoutIsTaking" (a spinner, no
 * button), "layoutPreemptSuccess", "layoutPasswordMistake" and "layoutPreemptFailure" (a text
 * and one button whose click the caller sets).
 */
public class WifiShareDialog extends Dialog {
	private final String layoutName;
	private final TextView descriptionView;
	/**
	 * Stays null for "layoutIsTaking", since no button is created for it.
	 */
	private Button button;

	public WifiShareDialog(Context context, String layoutName, boolean cancelOnTouchOutside) {
		super(context);
		this.layoutName = layoutName;
		// Must come before setContentView, because Android rejects window feature requests once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		// 16 dp of padding on every side of the content.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		descriptionView = new TextView(context);
		if ("layoutIsTaking".equals(layoutName)) {
			root.addView(new ProgressBar(context));
			descriptionView.setText(R.string.wifi_share_taking);
			root.addView(descriptionView);
		} else {
			int text;
			// Every state uses the OK label except the password mistake, which gets the retry
			// label.
			int buttonText = R.string.ok;
			if ("layoutPreemptSuccess".equals(layoutName)) {
				text = R.string.wifi_share_success;
			} else if ("layoutPasswordMistake".equals(layoutName)) {
				text = R.string.wifi_share_password_mistake;
				buttonText = R.string.wifi_share_retry;
			} else {
				text = R.string.wifi_share_failure;
			}
			descriptionView.setText(text);
			root.addView(descriptionView);
			button = new Button(context);
			button.setText(buttonText);
			root.addView(button);
		}
		setContentView(root);
	}

	public TextView getDescriptionView() {
		return descriptionView;
	}

	public Button getButton() {
		return button;
	}

	public String getLayoutName() {
		return layoutName;
	}
}
