/*
 * Sends a ping or an exit notice with device, Wi-Fi and location data and reports success to the
 * caller's Handler. With exit false, doWork only posts message 100 to a PingHandler on the main
 * looper, which may call updateLocation and then requestNetwork; the reply arrives in
 * PingResponseCallback. With exit true, doWork posts a JSON body synchronously on the shared
 * HttpClient. Both paths share retryCount, which allows one retry per task, and replyMessage,
 * which is sent with what 259 or 260 on success.
 */
package com.seltavio.daboo.service;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.LogUtils;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

class PingTask extends ContextTask {

    private HttpClient httpClient;

    private boolean exit;

    Handler replyHandler;

    int retryCount;

    /**
     * Obtained once with replyHandler as its target and filled in later; buildConnectInfo stores
     * the Wi-Fi BSSID in its obj.
     */
    Message replyMessage;

    /**
     * Bound to the main looper, so on the ping path updateLocation and requestNetwork start there,
     * not on the thread running doWork.
     */
    Handler mainHandler = new PingHandler(this, GlobalContext.getInstance().getMainLooper());

    PingTask(GlobalContext context, HttpClient httpClient, Handler replyHandler, boolean exit) {
        super(context);
        this.httpClient = httpClient;
        this.exit = exit;
        this.replyHandler = replyHandler;
        replyMessage = Message.obtain(replyHandler);
    }

    /**
     * The form fields are built at call time, so a retry from PingResponseCallback sends fresh
     * location and Wi-Fi values; the session token is passed separately.
     */
    final void requestNetwork() {
        AsyncHttpHelp.doHttpRequestForNet(ServerUrls.pingUrl, buildNameValues(), new PingResponseCallback(this),
                Session.getInstance(null).getToKen());
    }

    private JSONObject buildConnectInfo() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WifiInfo info = wifiManager.getConnectionInfo();
        JSONObject obj = new JSONObject();
        BDLocation location = GlobalContext.getInstance().getLocation();
        // Double.MIN_VALUE, the smallest positive double, marks an unknown coordinate;
        // updateLocation treats the same value as missing.
        obj.put("longitude", location == null ? Double.MIN_VALUE : location.getLongitude());
        obj.put("latitude", location == null ? Double.MIN_VALUE : location.getLatitude());
        obj.put("registrationid", context.getRegistrationId());
        obj.put("city", context.getAddress());
        if (info != null) {
            // The BSSID travels to the caller as replyMessage.obj when the exit reply is sent.
            replyMessage.obj = info.getBSSID();
            obj.put("mac", AppUtils.toLowerOrNull(info.getMacAddress()));
            obj.put("wifiid", info.getBSSID());
        }
        return obj;
    }

    private List<NameValuePair> buildNameValues() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WifiInfo info = wifiManager.getConnectionInfo();
        List<NameValuePair> nameValuePairs;

        BDLocation location = GlobalContext.getInstance().getLocation();
        // With no location both fields carry the text of Double.MIN_VALUE, "4.9E-324".
        String longitude = String.valueOf(location == null ? Double.MIN_VALUE : location.getLongitude()),
        		latitude = String.valueOf(location == null ? Double.MIN_VALUE : location.getLatitude());
        nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
        nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
        nameValuePairs.add(new BasicNameValuePair("RegisterId", context.getRegistrationId()));
        if (info != null) {
            nameValuePairs.add(new BasicNameValuePair("CMac", AppUtils.toLowerOrNull(info.getMacAddress())));
            nameValuePairs.add(new BasicNameValuePair("RMac", info.getBSSID()));
            if (info.getIpAddress() != 0)
                nameValuePairs.add(new BasicNameValuePair("cip", Formatter.formatIpAddress(info.getIpAddress())));
        }
        if(Session.getInstance(null).isLogin()){
            nameValuePairs.add(new BasicNameValuePair("UserId", Session.getInstance(null).getUserId()));
        }
        return nameValuePairs;
    }

    /**
     * Uploads the current coordinates to the open API under the session token; nothing is sent
     * unless both coordinates are known and neither equals the Double.MIN_VALUE marker.
     */
    public void updateLocation(){
    	final BDLocation location = GlobalContext.getInstance().getLocation();
    	String longitude = "", latitude = "";
    	if(location != null){
    		if(Double.MIN_VALUE != location.getLongitude()){
    			longitude = String.valueOf(location.getLongitude());
    		}
    		if(Double.MIN_VALUE != location.getLatitude()){
    			latitude = String.valueOf(location.getLatitude());
    		}
    	}
    	HashMap<String, String> params = new HashMap<>();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("sessionKey", Session.getInstance(null).getToKen());
		if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
			RequestParams requestParams;
			try {
				// If the params cannot be built, an empty RequestParams is posted rather than the
				// upload being skipped.
				requestParams = AsyncHttpHelp.buildRequestParams(params, "seltavio.daboo.user.loc.update", new RequestParams());
			} catch (UnsupportedEncodingException e) {
				requestParams = new RequestParams();
			} catch (FileNotFoundException e) {
				requestParams = new RequestParams();
			}
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams, null);
		}
    	
    }

	@Override
	public void doWork() {
		// Exit path: the request runs on the calling thread and blocks on the shared HttpClient
		// until a reply or a timeout.
		if(exit){
			JSONObject req = AndroidHttpHelp.getBasePostRequestJson();
			req.put("connectinfo", buildConnectInfo());
			String url;
			if(exit){
				url = ServerUrls.exitUrl;
			}else{
				url = ServerUrls.pingUrl;
			}
			ResponseMessage responseMessage = AndroidHttpHelp.getPostData(httpClient, url, req, null);
			boolean successful = ResponseMessage.isSuccessful(responseMessage);
			if(successful){
				replyMessage.what = exit?260:259;
				replyHandler.sendMessage(replyMessage);
			}else if(retryCount < 1){
				retryCount++;
				responseMessage = AndroidHttpHelp.getPostData(httpClient, url, req, null);
				successful = ResponseMessage.isSuccessful(responseMessage);
				if(successful){
					replyMessage.what = exit?260:259;
					replyHandler.sendMessage(replyMessage);
				}
			}
			// Installation info is saved after either attempt succeeds, as PingResponseCallback
			// does for the asynchronous ping.
			if(successful){
				GlobalContext.getInstance().saveInstallationInfo();
			}
			
			LogUtils.Logger.debug("PostPingTask:mIsExit = " + exit + ", successful = " + successful);
		}else{
			// Ping path: hand off to mainHandler and return at once, so the wake lock from
			// ContextTask.run is released before the request is made.
			Message msg = new Message();
			msg.what = 100;
			mainHandler.sendMessage(msg);
		}
	}

}
