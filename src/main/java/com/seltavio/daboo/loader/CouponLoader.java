/*
 * Loads coupon messages, and the request and reply format depend on the loader id. Id 1002 posts
 * the arguments as JSON to the home timeline URL; id 1003 posts them as a named router fence
 * message call. parseResponse keeps only items that CouponStore does not already hold, matched by
 * id and type, stores them, and returns just those new items. Offline loads read every stored
 * coupon back from the same store.
 */
package com.seltavio.daboo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券与电子围栏通知消息
 */
public class CouponLoader extends BaseLoader<List<CouponBean>> {

	private CouponStore cacheManager;

	public CouponLoader(Context context, Bundle params) {
		super(context, params);
		cacheManager = CouponStore.getInstance();
	}

	@Override
	protected ResponseMessage buildRequest(Bundle params) {
		ResponseMessage responseMessage = null;
		// getId is the id the loader was registered with. Any id other than 1002 or 1003 returns
		// null, so load records no response and data stays null.
		switch (getId()) {
			case 1002:
				JSONObject hmParams = new JSONObject();
				// Each argument is read with getString, so a non-string value arrives as null.
				for (String key : params.keySet()) {
					hmParams.put(key, params.getString(key));
				}
				responseMessage = AndroidHttpHelp.getDataByPostMethod(ServerUrls.homeTimelineUrl,hmParams);
				break;
			case 1003:
				// 路由器电子围栏推送消息
				Map<String, String> feParams = new HashMap<String, String>();
				for (String key : params.keySet()) {
					feParams.put(key, params.getString(key));
				}
				responseMessage = AndroidHttpHelp.getDataByPostMethod(ServerUrls.route("http://scan.service.example/forward/api/rest/router"), AndroidHttpHelp
						.processParamsByJavaInterfaceOldKey(feParams, "seltavio.router.elec.fence.push.message.get"));
				break;
			default:
				responseMessage = null;
				break;
		}
		return responseMessage;
	}

	protected List<CouponBean> queryLocal(ContentResolver cr, Bundle args) {

		// Asks for page 0 with the largest int as page size, so all stored coupons come back in
		// one list.
		return cacheManager.getPage(0, Integer.MAX_VALUE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<CouponBean> parseResponse(JSONObject json) {
		List<CouponBean> couponBeans = new ArrayList<CouponBean>();
		JSONArray jArr = null;
		if (json != null) {
			// Reply 1002 lists items under Data and reply 1003 under data. Any other id leaves
			// jArr null and gives an empty list.
			if (getId() == 1002) {
				jArr = json.getJSONArray("Data");
			} else if (getId() == 1003) {
				jArr = json.getJSONArray("data");
			}
			if (jArr != null && jArr.size() > 0) {
				for (int i = 0; i < jArr.size(); i++) {
					CouponBean couponBean = new CouponBean();
					JSONObject jo = (JSONObject) jArr.get(i);
					// 查询是否不存在此条信息
					CouponBean db = cacheManager.getByIdAndType(jo.getString("idstr"), jo.getString("type"));
					if (db == null) {
						couponBean.setId(jo.getString("idstr"));
						couponBean.setTitle(jo.getString("title"));
						couponBean.setImageUri(jo.getString("cover_pic"));
						couponBean.setStatus(1);
						couponBean.setContent(jo.getString("text"));
						// A missing or non-numeric timestamp throws here. BaseLoader catches it,
						// so the whole reply gives null data rather than a partial list.
						couponBean.setTime(Long.parseLong(jo.getString("timestamp")));
						// An empty or missing mid becomes 0; for example "" gives 0 and "42" gives
						// 42.
						if (TextUtils.isEmpty(jo.getString("mid"))) {
							couponBean.setMId(0);
						} else {
							couponBean.setMId(Long.parseLong(jo.getString("mid")));
						}
						couponBean.setGeo(jo.getString("geo"));
						String type = jo.getString("type");
						// A null type leaves the bean's own default in place.
						if (type != null) {
							couponBean.setType(type);
						}
						couponBean.setImageLocalUri(jo.getString("source"));
						couponBeans.add(couponBean);
					}
				}
				// New items are stored during parsing, so a later load treats them as known even
				// when should_save is not set.
				cacheManager.saveAll(couponBeans);
			}
		}
		return couponBeans;
	}

	protected void saveCoupons(ContentResolver resolver, List<CouponBean> couponBeans) {
		cacheManager.saveAll(couponBeans);
	}

	@Override
	protected void save(ContentResolver resolver, List<CouponBean> couponBeans) {
		saveCoupons(resolver, couponBeans);
	}

	@Override
	protected List<CouponBean> loadLocal(ContentResolver cr, Bundle args) {
		return queryLocal(cr, args);
	}

}
