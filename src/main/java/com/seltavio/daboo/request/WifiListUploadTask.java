/*
 * Uploads a list of Wi-Fi entries as one JSON body and reports an ApiResult. The static upload
 * method builds and starts the task. The token is read from the Session on the thread that builds
 * the task. doInBackground puts the list into the base request JSON and posts it to one of two
 * URLs. onPostExecute sorts the reply into result codes and passes them on with the caller's
 * requestCode.
 */
package com.seltavio.daboo.request;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * Uploads Wi-Fi networks: the ones that failed to connect (errorwifi) or one the user shares
 * (sharewifi, earns points). The callback gets the requestCode and an ApiResult.
 */
public class WifiListUploadTask extends AsyncTask<Void, Void, ResponseMessage> {

	private final int requestCode;
	private final PositionCallback callback;
	private final ArrayList<WifiConfigBean> wifis;
	private final boolean errorList;
	private final String token;

	/**
	 * Private, so a task is only created through upload, which executes it straight away.
	 */
	private WifiListUploadTask(Context context, int requestCode, PositionCallback callback,
			ArrayList<WifiConfigBean> wifis, boolean errorList) {
		this.requestCode = requestCode;
		this.callback = callback;
		this.wifis = wifis;
		this.errorList = errorList;
		Session session = Session.getInstance(context);
		// A null Session leaves the token null, and the body is then sent without a token key.
		this.token = session == null ? null : session.getToKen();
	}

	public static void upload(Context context, int requestCode, PositionCallback callback,
			ArrayList<WifiConfigBean> wifis, boolean errorList) {
		new WifiListUploadTask(context, requestCode, callback, wifis, errorList).execute();
	}

	@Override
	protected ResponseMessage doInBackground(Void... params) {
		JSONObject body = AndroidHttpHelp.getBasePostRequestJson();
		// fastjson turns the beans into a JSON array under maclist. An empty list is still posted.
		body.put("maclist", JSON.toJSON(wifis));
		if (token != null) {
			body.put("token", token);
		}
		StringEntity entity = new StringEntity(body.toJSONString(), "UTF-8");
		return AndroidHttpHelp.getDataByPostMethod(errorList ? ServerUrls.errorWifiUrl : ServerUrls.shareWifiUrl,
				entity, true);
	}

	@Override
	protected void onPostExecute(ResponseMessage response) {
		ApiResult result = new ApiResult();
		if (response == null || response.isNetError()) {
			result.resultCode = 3843;
		} else if (!ResponseMessage.isSuccessful(response)) {
			result.resultCode = 3842;
			result.description = response.getErrorMsg();
		} else {
			// 3841 is set first, so a success whose reply has no result object still counts as
			// success; only a parse exception changes it to 3844. Status, integral and description
			// are filled only when result is present.
			result.resultCode = 3841;
			try {
				JSONObject share = response.getResponseJSON().getJSONObject("result");
				if (share != null) {
					result.status = share.getIntValue("status");
					result.integral = share.getIntValue("integral");
					result.description = share.getString("description");
				}
			} catch (Exception e) {
				result.resultCode = 3844;
			}
		}
		if (callback != null) {
			callback.onPositionResult(requestCode, result);
		}
	}
}
