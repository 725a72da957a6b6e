/*
 * Fetches the points list for the logged-in user. buildRequest turns the loader's Bundle into a
 * URL query string and sends it with the session token through AndroidHttpHelp.getTokenMethod.
 * parseResponse binds the whole reply onto AccumulatePointsBean. The local hooks do nothing, so
 * the result is neither cached nor read back offline.
 */
package com.seltavio.daboo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.AccumulatePointsBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AccumulatePointsLoader extends BaseLoader<AccumulatePointsBean> {
	private Context context;

	public AccumulatePointsLoader(Context context, Bundle argument) {
		super(context, argument);
		this.context = context;
	}
	
	protected AccumulatePointsBean queryLocal(ContentResolver resolver, Bundle argument) {
		return null;
	}


	@Override
	protected AccumulatePointsBean parseResponse(JSONObject json) {
		// Serialising to a string lets fastjson bind every key of the reply to the bean's
		// properties in one call.
		String jsonStr = json.toString();
		AccumulatePointsBean accumulatePointsBean = JSON.parseObject(jsonStr,
				AccumulatePointsBean.class);
		return (accumulatePointsBean);
	}

	@Override
	protected ResponseMessage buildRequest(Bundle argument) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// BaseLoader has already removed is_offline and should_save, so they never reach the
		// server. Example: page="2" and size="10" give page=2&size=10, in the Bundle's key order.
		for (String var : argument.keySet()) {
			params.add(new BasicNameValuePair(var, argument.getString(var)));
		}
		String paramStr = URLEncodedUtils.format(params, "utf-8");
		// The token is read at request time, so a login or logout between loads takes effect.
		String token = Session.getInstance(context).getToKen();
		ResponseMessage rs = AndroidHttpHelp.getTokenMethod(ServerUrls.integralListUrl + "?"
				+ paramStr,token);
		return rs;
	}

	protected void saveBean(ContentResolver resolver, AccumulatePointsBean Bean) {

	}

	@Override
	protected void save(ContentResolver resolver, AccumulatePointsBean body) {
		saveBean(resolver, body);
	}

	@Override
	protected AccumulatePointsBean loadLocal(ContentResolver resolver, Bundle argument) {
		return queryLocal(resolver, argument);
	}

}
