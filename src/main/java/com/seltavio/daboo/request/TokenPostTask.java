/*
 * Posts a points event to the points server with the session token. doInBackground turns every
 * Bundle entry into a form field. onPostExecute copies value and totalvalue from the JSON reply
 * into a StatusBean for the listener.
 */
package com.seltavio.daboo.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.StatusBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a points event (the Bundle's strings: remark, type, relatedid, platform, s) with the
 * session token; the listener gets the points earned and the new total.
 */
public class TokenPostTask extends AsyncTask<Bundle, Void, ResponseMessage> {

	private final Context context;
	/**
	 * Not final, so the listener can be swapped or set to null before the task ends. onPostExecute
	 * reads it only at the very end.
	 */
	private StatusCallback listener;

	public TokenPostTask(Context context, StatusCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setListener(StatusCallback listener) {
		this.listener = listener;
	}

	@Override
	protected ResponseMessage doInBackground(Bundle... params) {
		List<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>();
		// Every key of the first Bundle is sent. Each value is read with getString, so an entry
		// stored as something other than a String is sent as null.
		for (String key : params[0].keySet()) {
			fields.add(new BasicNameValuePair(key, params[0].getString(key)));
		}
		return AndroidHttpHelp.getDataByPostMethod(ServerUrls.integralUrl, fields,
				Session.getInstance(context).getToKen());
	}

	@Override
	protected void onPostExecute(ResponseMessage response) {
		boolean ok = ResponseMessage.isSuccessful(response);
		StatusBean bean = new StatusBean();
		if (ok) {
			JSONObject json = response.getResponseJSON();
			// On failure the bean stays empty. On success a missing key leaves that field at its
			// StatusBean default.
			if (json.getString("value") != null) {
				bean.value = json.getString("value");
			}
			if (json.getString("totalvalue") != null) {
				bean.totalvalue = json.getString("totalvalue");
			}
		}
		if (listener != null) {
			listener.onResult(ok, bean);
		}
	}
}
