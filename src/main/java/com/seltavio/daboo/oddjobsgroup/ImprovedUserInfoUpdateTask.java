/*
 * Runs in three steps on ImprovedUserInfoActivity. onPreExecute copies the form into args on the
 * main thread. doInBackground packs args and the avatar bytes through
 * UserInfoUpdateTask.buildParams. onPostExecute posts the request, and its callback dismisses
 * uploadDialog before saving or reporting.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the completed form with the same update call as UserInfoUpdateTask. The upload dialog
 * closes on the reply; success saves the values in the session and closes the screen, a failure
 * shows its reason.
 */
class ImprovedUserInfoUpdateTask extends AsyncTask<Void, Void, RequestParams> {

	private final ImprovedUserInfoActivity activity;

	/**
	 * Filled on the main thread and read again in the reply callback, so saveToSession sees
	 * exactly the values that were sent.
	 */
	private final Map<String, String> args = new HashMap<String, String>();

	ImprovedUserInfoUpdateTask(ImprovedUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		UserInfoUpdateTask.put(args, "nickName", activity.nicknameEdit.getText());
		UserInfoUpdateTask.put(args, "gender", activity.sex);
		UserInfoUpdateTask.put(args, "birth", activity.birthday);
		// A region picked on this screen wins; otherwise whatever regionText shows is sent.
		UserInfoUpdateTask.put(args, "area", activity.region != null ? activity.region : activity.regionText.getText());
	}

	@Override
	protected RequestParams doInBackground(Void... none) {
		return UserInfoUpdateTask.buildParams(activity, args, activity.avatarBytes);
	}

	@Override
	protected void onPostExecute(RequestParams params) {
		AsyncHttpHelp.post(true, ServerUrls.openApiUrl(), params, new ResponseCallback() {
			@Override
			public void OnResponseCallback(Response response) {
				// The dialog closes whichever way the reply goes.
				if (activity.uploadDialog != null) {
					activity.uploadDialog.dismiss();
				}
				if (Response.isSuccessful(response)) {
					UserInfoUpdateTask.saveToSession(activity, args, response);
					activity.toast(R.string.update_suc);
					activity.finish();
				} else {
					activity.toast(response.getErrorMessage());
				}
			}
		});
	}
}
