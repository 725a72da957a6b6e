/*
 * Screen for finding friends: the search field passes its editor action to
 * SearchEditorActionListener, and the add-from-phone entry opens PutContactListsActivity. A dialog
 * with request code 293 is built in onCreate; its OK button opens the SMS composer addressed to
 * the search text with the invite string as body. showSearchProgress and dismissSearchProgress
 * open and close one progress dialog tracked in searchProgressDialog.
 */
package com.seltavio.daboo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.SimpleAlertDialog;

/**
 * 查询好友界面
 * 
 * 
 */
public class AddFriendAcitivity extends BaseActivity implements View.OnClickListener,
		DialogButtonCallback {

	EditText searchInput;
	private ProgressDialog searchProgressDialog;

	Handler handler = new AddFriendHandler(this);

	private TextView addFromPhoneView;

	android.support.v4.app.DialogFragment unregisterDialog;

	private void initViews() {
		setTitle(getResources().getString(R.string.add_friends));
		searchInput = (EditText) findViewById(R.id.search_friend);
		addFromPhoneView = (TextView) findViewById(R.id.add_from_phone);
		addFromPhoneView.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));
	}

	/**
	 * 显示加载框
	 */
	final void showSearchProgress() {
		// The reference is kept so dismissSearchProgress can close this dialog later.
		searchProgressDialog = ProgressDialog.show(this, null, getResources()
				.getString(R.string.in_search));
	}

	/**
	 * 关闭加载框
	 */
	final void dismissSearchProgress() {
		// Clearing the reference makes a second call do nothing.
		if (searchProgressDialog != null) {
			searchProgressDialog.dismiss();
			searchProgressDialog = null;
		}
	}

	/**
	 * 打开短信
	 */
	public void sendInviteSms() {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The search text becomes the recipient; the body comes from the application context's
		// invite string.
		intent.setData(Uri.parse("smsto:" + searchInput.getText().toString()));
		intent.putExtra(
				"sms_body",
				GlobalContext.getInstance().getString(
						R.string.intureduce_IM));
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_from_phone:
			Intent intent = new Intent(AddFriendAcitivity.this,
					PutContactListsActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);
		initViews();

		// 293 is the code onDialogPositiveButtonClicked matches to send the invite.
		unregisterDialog = (android.support.v4.app.DialogFragment) new FragmentDialogBuilder()
				.setRequestCode(293)
				.setCancelable(true).setIconResId(R.drawable.ic_dialog_info)
				.setMessageResId(R.string.unregi_info).setCancelable(true)
				.setTitleResId(R.string.notify_title)
				.setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.cancel).create();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDialog = null;
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		// No request code has a negative action, so cancelling does nothing here.
		switch (requestCode) {
		}
	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		switch (requestCode) {
		case 293:
			sendInviteSms();
			break;
		}

	}

}
