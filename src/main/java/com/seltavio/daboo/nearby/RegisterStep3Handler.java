/*
 * Runs the fragment's reactions to registration results on the handler's looper thread. Each
 * handled id dismisses progressDialog when it exists. The success ids then always toast a fixed
 * text, while the failure ids toast the message's obj only when it is not null.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.AccumulatePointsDialog;

class RegisterStep3Handler extends Handler {

	/**
	 * Ids 1, 2 and 3 match the constants that RegisterStep3Fragment defines and
	 * RegisterResponseCallback sends.
	 */
	private static final int REGISTER_SUCCESS = 1;
	private static final int REGISTER_FAIL = 2;
	static final int LOGIN_FAIL2 = 444;
	static final int LOGIN_FAIL = 3;
	static final int LOGIN_SUCCESS = 888;
	final RegisterStep3Fragment f;
	RegisterStep3Handler(RegisterStep3Fragment fragment) {
		f = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case REGISTER_SUCCESS:
			if (f.progressDialog != null) {
				f.progressDialog.dismiss();
			}
			f.toast(R.string.registered_successfully);

			// The points dialog needs the fragment's activity, so it is skipped when the fragment
			// is no longer attached.
			if (f.isAdded()) {
				AccumulatePointsDialog pointsDialog = new AccumulatePointsDialog(
						f.getActivity(), R.style.MyDialog, f.getBaseActivity()
								.getString(R.string.register_success),
						R.drawable.photo_integral_01);
				pointsDialog.show();

			}
			break;
		case REGISTER_FAIL:
			if (f.progressDialog != null) {
				f.progressDialog.dismiss();
			}
			if (msg.obj != null) {
				f.toast(msg.obj + "");
			}
			break;
		case LOGIN_FAIL2:
			if (f.progressDialog != null) {
				f.progressDialog.dismiss();
			}
			if (msg.obj != null) {
				f.toast(msg.obj + "");
			}
			break;
		case LOGIN_SUCCESS:
			if (f.progressDialog != null) {
				f.progressDialog.dismiss();
			}
			f.toast(R.string.login_successful);
			break;
		case LOGIN_FAIL:
			if (f.progressDialog != null) {
				f.progressDialog.dismiss();
			}
			if (msg.obj != null) {
				f.toast(msg.obj + "");
			}
			break;
		default:
			break;
		}
	}

}
