/*
 * Shows a title-less dialog whose message text and background drawable are passed in by the
 * caller; ShareDialog.onResult builds one to report earned points. A tap anywhere on its root
 * layout goes to an AccumulateDialogClickListener that receives this dialog.
 */
package com.seltavio.daboo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * 分享后,显示对话框
 */
public class AccumulatePointsDialog extends Dialog {

	private String message;
	private int backgroundRes;
	private Context context;
	DialogClickListener clickListener;
	

	public AccumulatePointsDialog(Context context, int theme, String message, int backgroundRes) {
		super(context, theme);
		this.message = message;
		this.backgroundRes = backgroundRes;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects feature requests once content
		// has been added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accumulate_dialog);
		View dialog = findViewById(R.id.accumulate_dialog_layout);
		TextView tv_content = (TextView) findViewById(R.id.dialog_info_tv);
		TextView tv_button = (TextView) findViewById(R.id.dialog_button_tv);
		tv_content.setText(message);
		dialog.setBackgroundResource(backgroundRes);
		// The listener sits on the root layout, so a tap anywhere on the content reaches it.
		dialog.setOnClickListener(new AccumulateDialogClickListener(this));
		
	}
}
