/*
 * Looks up the device's city from its IP address over HTTP and passes the result to the
 * LocationCityHelper that created the task. doInBackground runs fetchIpInfo off the main thread,
 * and onPostExecute runs handleIpInfo on the main thread, which is where the helper's city is read
 * and updated.
 */
package com.seltavio.daboo;

import com.seltavio.daboo.utils.ServerUrls;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class IpCityTask extends AsyncTask<Void, Void, ResponseMessage> {
	final LocationCityHelper helper;

	IpCityTask(LocationCityHelper helper) {
		this.helper = helper;
	}

	protected ResponseMessage fetchIpInfo(Void... ignore) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("ip", "myip"));
		String url = ServerUrls.route("http://ip.taobao.com/service/getIpInfo.php");
		final ResponseMessage msg = AndroidHttpHelp.getDataByGetMethod(url,
				params);
		return msg;
	}

	protected void handleIpInfo(ResponseMessage msg) {
		if (!ResponseMessage.isSuccessful(msg))
			return;
		// A response without a "data" object or "city" value throws here, and the exception is
		// swallowed, so the helper keeps its previous city.
		try {
			// Only a "code" of 0 is accepted; any other code leaves the helper unchanged.
			boolean succ = msg.getResponseJSON().getIntValue("code") == 0;
			if (succ) {
				JSONObject jsonObj = msg.getResponseJSON().getJSONObject("data");
				String cityStr = jsonObj.getString("city");
				Logger.debug("has receive city = " + cityStr);
				// This check runs before setCity overwrites helper.city, so service action 4 is
				// sent only for the first city found, and only once the installation is
				// registered.
				if (helper.city == null && helper.context.isInstallationRegistered()) {
					helper.context.sendServiceAction(4);
				}
				helper.setCity(cityStr);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	protected ResponseMessage doInBackground(Void... params) {
		return fetchIpInfo(params);
	}

	@Override
	protected void onPostExecute(ResponseMessage msg) {
		handleIpInfo(msg);
	}
}
