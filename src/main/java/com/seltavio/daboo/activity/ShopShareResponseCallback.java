/*
 * Runs when the shop-info request returns. It overwrites the title, text and image keys of the
 * page's existing share bundle. The url key and any other keys are left as they were.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

/**
 * Fills the page's share bundle from the "seltavio.db.get.businessInfo" reply: the shop's name,
 * description and logo.
 */
class ShopShareResponseCallback implements ResponseCallback {
	final WebActivity activity;

	ShopShareResponseCallback(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnResponseCallback(Response response) {
		// With no bundle yet, the reply is dropped rather than creating one; a reply without
		// busModel also changes nothing.
		if (Response.isSuccessful(response) && activity.shareBundle != null) {
			JSONObject busModel = JSON.parseObject(response.getResponseString()).getJSONObject("busModel");
			if (busModel != null) {
				activity.shareBundle.putString("title", busModel.getString("businessName"));
				activity.shareBundle.putString("share_content", busModel.getString("businessDes"));
				activity.shareBundle.putString("share_image_url", busModel.getString("logoUrl"));
			}
		}
	}
}
