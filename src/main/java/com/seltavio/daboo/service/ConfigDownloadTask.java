/*
 * Fetches server-side settings with one synchronous POST on the shared HttpClient and copies
 * selected keys from the JSON reply into the global context, running under the wake lock that
 * ContextTask.run holds.
 */
package com.seltavio.daboo.service;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;

class ConfigDownloadTask extends ContextTask {

	private HttpClient httpClient;

	ConfigDownloadTask(GlobalContext context, HttpClient httpClient){
		super(context);
		this.httpClient = httpClient;
	}

	@Override
	public void doWork() {
		JSONObject reqs = AndroidHttpHelp.getBasePostRequestJson();
		ResponseMessage responseMessage = null;
		try {
			// The StringEntity constructor can throw UnsupportedEncodingException; if it does,
			// responseMessage stays null and is passed to isSuccessful as it is.
			responseMessage = AndroidHttpHelp.getPostData(httpClient, ServerUrls.configUrl, new StringEntity(reqs.toString()), true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(ResponseMessage.isSuccessful(responseMessage)){
			JSONObject body = responseMessage.getResponseJSON();
			// A key missing from the reply gives null and leaves the stored value untouched;
			// fastjson's getString also turns non-string values into text, so an interval of 30 is
			// stored as "30".
			String url = body.getString("messagedetailpage");
			if(url != null){
				context.updateConfig("messagedetailpage", url);
			}
			url = body.getString("sharepage");
			if(url != null){
				context.updateConfig("sharepage", url);
			}
			url = body.getString("interval");
			if(url != null){
				context.updateConfig("interval", url);
			}
			
			url = body.getString("redirectpage");
			if(url != null){
				context.updateConfig("redirectpage", url);
			}
			
			url = body.getString("appdetailspage");
			if(url != null){
				context.updateConfig("appdetailspage", url);
			}
			
			// Unlike the other keys, a missing ispage is not skipped but set back to "1" on every
			// successful download.
			url = body.getString("ispage");
			if(url != null){
				context.updateConfig("ispage", url);
			}else{
				context.updateConfig("ispage", "1");
			}
		}
	}

}
