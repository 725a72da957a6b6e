/*
 * Builds a full-width, title-less dialog in its constructor, and setStatus switches its image,
 * texts, loading view and action button by a status code. Because views are bound in the
 * constructor, setStatus works before show. All key events are swallowed and outside taps do not
 * cancel, so the dialog closes through the action button, whose WaitingDialogClickListener
 * dismisses it, or from code.
 */
package com.seltavio.daboo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * 等待服务器响应的对话框
 */
public class WaitingDialog extends Dialog {
	private Context context;
	private ImageView statusImage;
	private TextView titleText;
	private TextView subtitleText;
	private View loadingView;
	private Button actionButton;

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// Running initViews here rather than in onCreate means the views exist right after
		// construction.
		initViews();
	}

	/**
	 * 初始化必要的UI组件
	 */
	private void initViews() {
		// Must precede setContentView, since Android refuses feature requests after content is
		// set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting_dialog_layout);
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		// Edits the window's own attributes object to make the dialog as wide as its parent.
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		setCanceledOnTouchOutside(false);

		statusImage = (ImageView) findViewById(R.id.waiting_image);
		loadingView = findViewById(R.id.waiting_loading);
		titleText = (TextView) findViewById(R.id.waiting_text);
		subtitleText = (TextView) findViewById(R.id.waiting_text1);
		actionButton = (Button) findViewById(R.id.waiting_but);
		actionButton.setOnClickListener(new WaitingDialogClickListener(this));

	}

	/**
	 * 根据状态,设置图片,字符串及其他的显示
	 */
	public void setStatus(int status) {
		// Unknown codes fall to default and leave every view as it was.
		switch (status) {

		case 3841:// 提交中
			statusImage.setImageResource(R.drawable.pic_05);
			loadingView.setVisibility(View.VISIBLE);
			titleText.setText(context.getString(R.string.submitting_kims_securities_ing));
			subtitleText.setVisibility(View.GONE);
			// INVISIBLE keeps the button's space in the layout while hidden, unlike GONE.
			actionButton.setVisibility(View.INVISIBLE);
			break;
		case 3843:// 提交成功
			statusImage.setImageResource(R.drawable.pic_zhuce);
			loadingView.setVisibility(View.GONE);
			titleText.setText(context.getString(R.string.submitting_kims_securities_successful));
			// The subtitle is shown with whatever text it already holds; only the 3844 branch sets
			// its text.
			subtitleText.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			break;
		case 3842:// 提交失败
			statusImage.setImageResource(R.drawable.pic_09);
			loadingView.setVisibility(View.GONE);
			titleText.setText(context.getString(R.string.submitting_kims_securities_failure));
			subtitleText.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			break;
		case 3844:// 招商
			statusImage.setImageResource(R.drawable.pic_zhaoshang_1);
			loadingView.setVisibility(View.GONE);
			titleText.setText(context.getString(R.string.summon_businessman_ing));
			// Joins two string resources with a single space.
			subtitleText.setText(context.getString(R.string.merchants_call_string) + " " + context.getString(R.string.merchants_call_number));
			subtitleText.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes every key event, back included, before the dialog handles it.
		return true;
	}

	@Override
	public void show() {
		super.show();
	}
}
