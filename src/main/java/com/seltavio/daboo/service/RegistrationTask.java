/*
 * Registers the device with the server and reports the outcome through a Handler. doWork posts the
 * install id and the device description from buildDeviceInfo, then sends back its own copy of the
 * caller's message: what 257 with the registration id in obj, or 258 on any failure.
 */
package com.seltavio.daboo.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.DeviceIdUtils;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import org.apache.http.client.HttpClient;

class RegistrationTask extends ContextTask {

	private HttpClient httpClient;

	private Message message;
	
	private Handler replyHandler;

	RegistrationTask(GlobalContext context, HttpClient httpClient, Handler handler, Message message){
		super(context);
		// Message.obtain(Message) copies the fields into a new message, so the caller's message is
		// neither changed nor sent.
		this.message = Message.obtain(message);
		this.httpClient = httpClient;
		this.replyHandler = handler;
	}

	private JSONObject buildDeviceInfo(){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		WifiInfo info = wifiManager.getConnectionInfo();
		JSONObject obj = new JSONObject();
		obj.put("DeviceID", DeviceIdUtils.getDeviceId().toString());
		if (info != null){
			obj.put("MAC", AppUtils.toLowerOrNull(info.getMacAddress()));
		}
		obj.put("OSType", "Android");
		obj.put("OSVersion", Build.VERSION.SDK_INT);
		obj.put("AppVersion", context.versionCode);
		obj.put("DeviceBrand", Build.MANUFACTURER);
		obj.put("DeviceType", Build.MODEL);
		// Height comes first, so a display 1080 wide and 1920 high gives "1920x1080".
		obj.put("ScreenResolution", String.valueOf(metrics.heightPixels) + "x" + metrics.widthPixels);
		// Pixel diagonal divided by 160 times density, to one decimal: 1080x1920 at density 3.0
		// gives sqrt(4852800) ≈ 2202.9, divided by 480 ≈ 4.59, shown as "4.6 inch".
		obj.put("ScreenSize", String.format("%1$.1f inch", Math.sqrt(Math.pow(metrics.heightPixels,2) + Math.pow(metrics.widthPixels,2))/(160.0f*metrics.density)));
		return obj;
	}

	@Override
	public void doWork() {
		String id = null;
		// arg2 comes from the caller's message and goes up by one on each run, e.g. 0 becomes 1.
		message.arg2 = ++message.arg2;
		JSONObject reqs = AndroidHttpHelp.getBasePostRequestJson();
		reqs.put("pushid",context.getInstallationId2());
		reqs.put("deviceinfo",buildDeviceInfo());
		try {
			ResponseMessage responseMessage = AndroidHttpHelp.getPostData(httpClient, ServerUrls.registerUrl, reqs, null);
			if(ResponseMessage.isSuccessful(responseMessage)){
				JSONObject body = responseMessage.getResponseJSON();
				id = body.getString("registrationid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (id != null) {
			message.obj = id;
			message.what = 257;
		} else {
			message.what = 258;
		}
		replyHandler.sendMessage(message);
	}

}
