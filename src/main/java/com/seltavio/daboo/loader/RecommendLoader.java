/*
 * Loads the recommended-app list from the server. buildRequest turns the loader arguments into a
 * URL query for a POST request. parseResponse pulls the bean list out of the reply, and save
 * passes that list on to saveList. Local loading is routed through queryFromResolver.
 */
package com.seltavio.daboo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.RecommendedAppBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 推荐应用的加载
 *
 */
public class RecommendLoader extends BaseLoader {


	public RecommendLoader(Context context, Bundle args) {
		super(context, args);
	}

	@Override
	protected ResponseMessage buildRequest(Bundle args) {

		// Every Bundle key becomes one query parameter, in the Bundle's key order, and getString
		// yields null for a value that is not a String. For example, string arguments page=1 and
		// size=20 give page=1&size=20, percent-encoded as UTF-8.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (String s : args.keySet()) {
			params.add(new BasicNameValuePair(s, args.getString(s)));
		}
		String parm = URLEncodedUtils.format(params, "utf-8");

		// The parameters travel in the URL, while the body is the shared base request JSON.
		return AndroidHttpHelp.getDataByPostMethod(
				ServerUrls.appsUrl + "?" + parm,
				AndroidHttpHelp.getBasePostRequestJson());
	}

	protected List<RecommendedAppBean> queryFromResolver(ContentResolver resolver, Bundle args) {

		return null;
	}



	protected List<RecommendedAppBean> parseList(JSONObject object){
		List<RecommendedAppBean> result;
		// Only the "Data" array is read. It is written back to a JSON string and parsed again with
		// RecommendListType, so each element becomes a RecommendedAppBean.
		JSONArray array=object.getJSONArray("Data");
		RecommendListType type= new RecommendListType(this);
		// A malformed array gives an empty list instead of propagating the JSONException.
		try {
			result=JSON.parseObject(array.toJSONString(), type);
		}catch (JSONException e){
			result=new ArrayList<RecommendedAppBean>();
		}

		return result;
	}

	@Override
	protected void save(ContentResolver resolver, Object data) {
		// The cast assumes data is the list that parseResponse produced.
		saveList(resolver, (List<RecommendedAppBean>) data);
	}

	protected void saveList(ContentResolver resolver, List<RecommendedAppBean> list) {

	}

	@Override
	protected Object loadLocal(ContentResolver resolver, Bundle args) {
		return queryFromResolver(resolver, args);
	}

	@Override
	protected Object parseResponse(JSONObject response) {
		return parseList(response);
	}
}
