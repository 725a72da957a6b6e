/*
 * Loads a list of typed entries from a fixed server URL off the main thread and reports them
 * through a SurroundingTypeCallback. doInBackground posts the first Bundle's entries as form
 * fields. onPostExecute then parses the JSON reply into beans plus an ApiResult carrying a result
 * code. The listener is called once per completed task with both values.
 */
package com.seltavio.daboo.request;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurroundingTypeLoader extends AsyncTask<Bundle, Object, ResponseMessage> {

	private String url = ServerUrls.homeCategoryUrl;
	private int surroundingType = 0;
	private SurroundingTypeCallback listener;
	
	protected ResponseMessage postParams(Bundle... params) {
		List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		// Only params[0] is read, so execute needs at least one Bundle; Bundle.getString yields
		// null for entries that are not strings.
		for (String name : params[0].keySet()) {
			reqParams.add(new BasicNameValuePair(name, params[0].getString(name)));
		}
		
		return AndroidHttpHelp.getDataByPostMethod(url, reqParams);
	}
	
	public SurroundingTypeLoader(SurroundingTypeCallback listener) {
		this.listener = listener;
	}

	protected void handleResponse(ResponseMessage responseMsg) {
		// AsyncTask's own onPostExecute is an empty method, so this call changes nothing.
		super.onPostExecute(responseMsg);
        ArrayList<SurroundingTypeBean> typeList = new ArrayList<SurroundingTypeBean>();
        com.seltavio.daboo.request.ApiResult result = new com.seltavio.daboo.request.ApiResult();
        // extraCount receives surroundingType, which nothing here reassigns from 0.
        result.extraCount = surroundingType;
        try {
            if (ResponseMessage.isSuccessful(responseMsg)) {
                // success
                result.resultCode = 3841;
                // A reply without a data array throws here and ends in code 3844.
                JSONArray innerData = responseMsg.getResponseJSON().getJSONArray("data");
                for (int i = 0; i < innerData.size(); i ++) {
                    JSONObject currType = innerData.getJSONObject(i);
                    SurroundingTypeBean currBean = new SurroundingTypeBean();
                    currBean.setId(currType.getInteger("id"));
                    currBean.setBackgroundColor(currType.getString("color"));
                    currBean.setTypeImagUrl(currType.getString("logo"));
                    // pressColor is copied only when present, so the bean keeps its own default
                    // otherwise.
                    if (currType.getString("pressColor") != null) {
                        currBean.setPessBackgroundColor(currType.getString("pressColor"));
                    }
                    currBean.setSort(currType.getInteger("sort"));
                    currBean.setValue(currType.getString("value"));
                    currBean.setTypeName(currType.getString("text"));
                    currBean.setTarget(currType.getString("target"));
                    typeList.add(currBean);
                }
            } else if (responseMsg.isNetError()) {
                // network error
                result.resultCode = 3843;
            } else {
                // server reported an error
                result.resultCode = 3842;
                // The server's error text is kept in description.
                result.description = responseMsg.getErrorMsg();
            }
        } catch (Exception e) {
            // response could not be parsed
            result.resultCode = 3844;
        }

        // typeList is delivered even on failure and may hold beans parsed before an exception; a
        // null listener drops the result.
        if (listener != null) {
            listener.onLoaded(result, typeList);
        }
	}
	@Override
	protected ResponseMessage doInBackground(Bundle... params) {
		return postParams(params);
	}
	protected void onPostExecute(ResponseMessage responseMsg) {
		handleResponse(responseMsg);
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
