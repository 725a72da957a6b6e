/*
 * Posts one free hotspot's SSID and location in the background to the free-wifi URL, suffixed with
 * the device registration id. A successful post marks the bean as posted, so
 * uploadLocationIfNeeded will not send it again.
 */
package com.seltavio.daboo.wifi;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;

/**
 * 后台上传免费wifi的位置信息
 */
class WifiLocationUploadTask extends AsyncTask<WifiConfigBean, Void, Void> {
	final WifiListManager owner;
	
	WifiLocationUploadTask (WifiListManager owner) {
		super();
		this.owner = owner;
	}

	protected Void postLocation(WifiConfigBean... wifis) {
		String url = ServerUrls.freeWifiUrl + "/" + GlobalContext.getInstance().getRegistrationId();
		JSONObject reqBody = AndroidHttpHelp.getBasePostRequestJson();
		// Only the first bean is used, so execute must be given at least one.
		reqBody.put("ssid", wifis[0].getSsid());
		reqBody.put("loc", wifis[0].getLocation());
		StringEntity entity = null;

		try {
			entity = new StringEntity(reqBody.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e2) {
			e2.printStackTrace();
			// An encoding failure skips the post and leaves the bean unposted, so a later
			// uploadLocationIfNeeded call tries again.
			return null;
		}
		ResponseMessage rm = AndroidHttpHelp.getDataByPostMethod(url, entity, true);
		if (ResponseMessage.isSuccessful(rm)) {
			// Sets the flag on the bean that execute received, which uploadLocationIfNeeded takes
			// straight from the free cache.
			wifis[0].setPosted(true);
		}
		return null;
	}

	@Override
	protected Void doInBackground(WifiConfigBean... params) {
		return postLocation(params);
	}

}
