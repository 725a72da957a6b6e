/*
 * Loader that posts the chains-list request and turns the reply into typed beans. buildRequest
 * copies every Bundle entry into form pairs, adds the fixed client fields and the current city,
 * then posts to ChainsListActivity.requestUrl. parseResponse reads the reply's "data" array into a
 * List<ChainClassBean>.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.ChainClassBean;
import com.seltavio.daboo.loader.BaseLoader;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ChainsListTask extends BaseLoader {
	final ChainsListActivity activity;

	ChainsListTask(ChainsListActivity activity,Context context, Bundle params) {
		super(context, params);
		this.activity = activity;
	}

	@Override
	protected ResponseMessage buildRequest(Bundle params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			// Bundle.getString returns null for a non-String value, so such an entry is sent with
			// a null value.
			list.add(new BasicNameValuePair(key, params.getString(key)));
		}
		list.add(new BasicNameValuePair("ostype", "Android"));
		list.add(new BasicNameValuePair("clientversion", "0"));
		list.add(new BasicNameValuePair("city", GlobalContext.getInstance().getAddress()));
		return AndroidHttpHelp.getDataByPostMethod(ChainsListActivity.requestUrl, list);
	}

	@Override
	protected Object parseResponse(JSONObject jo) {
		return parseChainList(jo);
	}
	/**
	 * 解析连锁列表
	 */
	protected List<ChainClassBean> parseChainList(JSONObject jo) {
		// A reply without a "data" array gives null here, and the next line then throws
		// NullPointerException.
		JSONArray jsonArray = jo.getJSONArray("data");
		return JSON.parseObject(jsonArray.toJSONString(), new ChainClassListType(this));
	}
}
