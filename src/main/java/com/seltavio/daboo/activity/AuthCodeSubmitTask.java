/*
 * Runs as an AsyncTask in three steps. First it shows a progress dialog and stores it on the
 * activity. In the background it POSTs the code and the session token. Back on the UI thread it
 * dismisses the dialog and then shows a result dialog, unless the activity is already finishing.
 */
package com.seltavio.daboo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import org.apache.http.entity.StringEntity;

/**
 * Sends the code of an "authcode:" QR (a login shown on a computer) with the user's token to
 * app/pcauth, which lets that login in as the user. Success tells so in dialog 257, whose button
 * closes the scanner; a failure shows its reason in dialog 258, whose button resumes scanning.
 * The scanned frame is not sent.
 */
class AuthCodeSubmitTask extends AsyncTask<String, Void, ResponseMessage> {

	private final QCodeScanActivity activity;

	AuthCodeSubmitTask(QCodeScanActivity activity, Bitmap source) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Kept in activity.progressDialog because onPostExecute dismisses it from there and
		// expects it to be set.
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.opt_loading));
	}

	@Override
	protected ResponseMessage doInBackground(String... params) {
		JSONObject body = AndroidHttpHelp.getBasePostRequestJson();
		// params[0] is the first argument given to execute; calling execute with no argument
		// throws ArrayIndexOutOfBoundsException here.
		body.put("authcode", params[0]);
		body.put("token", Session.getInstance(activity).getToKen());
		return AndroidHttpHelp.getDataByPostMethod(ServerUrls.pcAuthUrl,
				new StringEntity(body.toJSONString(), "UTF-8"), true);
	}

	@Override
	protected void onPostExecute(ResponseMessage result) {
		// Dismissed before the finishing check, so the dialog is closed even when no result dialog
		// follows.
		activity.progressDialog.dismiss();
		if (activity.isFinishing()) {
			return;
		}
		if (ResponseMessage.isSuccessful(result)) {
			((AlertDialogFragment) new FragmentDialogBuilder().setRequestCode(257).setCancelable(false)
					.setIconResId(R.drawable.ic_dialog_info).setTitleResId(R.string.notify_title)
					.setMessageResId(R.string.login_successful).setPositiveButtonResId(R.string.ok).create())
					.show(activity.getSupportFragmentManager(), "pc_auth");
		} else {
			showRestart(activity, result);
		}
	}

	/**
	 * Dialog 258 with the server's reason (an open-API error's description, else the message).
	 */
	static void showRestart(QCodeScanActivity activity, ResponseMessage result) {
		// The general error message is the first choice and can be replaced below.
		CharSequence reason = result.getErrorMsg();
		// errInfoList is read only when the response had a JSON body; its first entry's errorDes
		// wins over the general message.
		JSONArray errors = result.getResponseJSON() == null ? null : result.getResponseJSON().getJSONArray("errInfoList");
		if (errors != null && !errors.isEmpty()) {
			reason = errors.getJSONObject(0).getString("errorDes");
		}
		// Neither source gave text, so the generic bad-code string is used.
		if (reason == null) {
			reason = activity.getString(R.string.error_qcode);
		}
		// The reused restart dialog gets the reason written into its existing arguments bundle
		// under "argMessage" before each show.
		activity.restartDialog.getArguments().putCharSequence("argMessage", reason);
		activity.restartDialog.show(activity.getSupportFragmentManager(), "restart");
	}
}
