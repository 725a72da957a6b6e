/*
 * Runs one server call off the UI thread, between a loading dialog and a result dialog.
 * onPreExecute shows the progress dialog. doInBackground posts the MAC with the session's user id
 * through the open API. onPostExecute dismisses the progress dialog and picks the next dialog. The
 * progressDialog and the result dialog live on the scan activity.
 */
package com.seltavio.daboo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the MAC read from a scale's QR link ("rmac") with the user's id, the same call as the
 * health screen's current reading (clientID, smac), so that the scale's next weighing is the
 * user's. Success asks the user to step on the scale (dialog 256); a failure shows its reason in
 * dialog 258, whose button resumes scanning. The scanned frame is not sent.
 */
class MacSubmitTask extends AsyncTask<String, Void, ResponseMessage> {

	private final QCodeScanActivity activity;

	MacSubmitTask(QCodeScanActivity activity, Bitmap source) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.opt_loading));
	}

	@Override
	protected ResponseMessage doInBackground(String... params) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("clientID", Session.getInstance(activity).getUserId() + "");
		// execute must receive the MAC as its first argument; called with no argument, params[0]
		// throws.
		m.put("smac", params[0]);
		return AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiUrl(),
				AndroidHttpHelp.processParamsByJavaInterface(m, "seltavio.steelyard.current.data.get"));
	}

	@Override
	protected void onPostExecute(ResponseMessage result) {
		// The progress dialog is dismissed before the finishing check, so it is closed even when
		// no result dialog follows.
		activity.progressDialog.dismiss();
		if (activity.isFinishing()) {
			return;
		}
		// Both conditions must hold. A successful reply whose successCount is 0 or absent reads as
		// 0 through getIntValue, so it takes the failure path through showRestart.
		if (ResponseMessage.isSuccessful(result) && result.getResponseJSON().getIntValue("successCount") > 0) {
			activity.weightNotifyDialog.show(activity.getSupportFragmentManager(), "weight_notify");
		} else {
			AuthCodeSubmitTask.showRestart(activity, result);
		}
	}
}
