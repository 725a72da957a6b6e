/*
 * Fetches the goods that points can be exchanged for, sending the session token with the request,
 * and binds the reply onto ExchangeAccumulatePointsBean. Before binding, the raw reply text is
 * written to JsonCache under accumulate_list, so the last list text outlives this load. The local
 * hooks do nothing.
 */
package com.seltavio.daboo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.ExchangeAccumulatePointsBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.JsonCache;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExchangeAccumulatePointsLoader extends BaseLoader<ExchangeAccumulatePointsBean> {
	private Context context;

	public ExchangeAccumulatePointsLoader(Context context, Bundle args) {
		super(context, args);
		this.context = context;
	}

	protected ExchangeAccumulatePointsBean queryLocal(ContentResolver resolver, Bundle args) {
		return null;
	}

	@Override
	protected ExchangeAccumulatePointsBean parseResponse(JSONObject json) {
		String jsonStr = json.toString();
		// Caching comes before parsing, so a reply that then fails to bind is still stored.
		JsonCache.putCache(context, "accumulate_list", jsonStr);

		ExchangeAccumulatePointsBean accumulatePointsBean = JSON.parseObject(jsonStr,
				ExchangeAccumulatePointsBean.class);
		return (accumulatePointsBean);
	}

	@Override
	protected ResponseMessage buildRequest(Bundle args) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The Bundle args are not read. The request depends only on the session token, which the
		// null check allows to be absent.
		String authorization = Session.getInstance(context).getToKen();
		if (authorization != null) {
			params.add(new BasicNameValuePair("Authorization", authorization));
		}
		// The same token, possibly null, goes to getTokenMethod with the fixed commodity list URL.
		ResponseMessage rs = AndroidHttpHelp.getTokenMethod(ServerUrls.integralCommodityListUrl,authorization);
		return rs;
	}

	protected void saveBean(ContentResolver resolver, ExchangeAccumulatePointsBean bean) {
	}

	@Override
	protected void save(ContentResolver resolver, ExchangeAccumulatePointsBean bean) {
		saveBean(resolver, bean);
	}

	@Override
	protected ExchangeAccumulatePointsBean loadLocal(ContentResolver resolver, Bundle args) {
		return queryLocal(resolver, args);
	}
}
