package com.seltavio.daboo.request;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;

/**
 * Posts a list of hotspots: the ones that failed to connect (errorReport, to errorWifiUrl) or a
 * shared one with its password (to shareWifiUrl). The reply's status, integral and description
 * come back in an ApiResult with resultCode 3841 ok, 3842 server error, 3843 network error or
 * 3844 unreadable reply.
 */
public class WifiListUploadTask extends AsyncTask<Void, Void, ResponseMessage> {
	private final int requestCode;
	private final PositionCallback callback;
	private final ArrayList<WifiConfigBean> wifis;
	private final boolean errorReport;

	private WifiListUploadTask(int requestCode, PositionCallback callback,
			ArrayList<WifiConfigBean> wifis, boolean errorReport) {
		this.requestCode = requestCode;
		this.callback = callback;
		this.wifis = wifis;
		this.errorReport = errorReport;
	}

	public static void upload(Context context, int requestCode, PositionCallback callback,
			ArrayList<WifiConfigBean> wifis, boolean errorReport) {
		new WifiListUploadTask(requestCode, callback, wifis, errorReport).execute();
	}

	@Override
	protected ResponseMessage doInBackground(Void... params) {
		JSONObject body = AndroidHttpHelp.getBasePostRequestJson();
		body.put("wifilist", JSON.parseArray(JSON.toJSONString(wifis)));
		return AndroidHttpHelp.getDataByPostMethod(
				errorReport ? ServerUrls.errorWifiUrl : ServerUrls.shareWifiUrl, body);
	}

	@Override
	protected void onPostExecute(ResponseMessage response) {
		ApiResult result = new ApiResult();
		try {
			if (ResponseMessage.isSuccessful(response)) {
				JSONObject json = response.getResponseJSON();
				result.resultCode = 3841;
				result.status = json.getIntValue("status");
				result.integral = json.getIntValue("integral");
				result.description = json.getString("description");
			} else if (response == null || response.isNetError()) {
				result.resultCode = 3843;
			} else {
				result.resultCode = 3842;
				result.description = response.getErrorMsg();
			}
		} catch (Exception e) {
			result.resultCode = 3844;
		}
		if (callback != null) {
			callback.onPositionResult(requestCode, result);
		}
	}
}
