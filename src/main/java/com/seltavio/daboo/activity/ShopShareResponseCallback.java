package com.seltavio.daboo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;

/**
 * Reply of "seltavio.db.get.businessInfo" for a shop-page share: the shop's name, address and logo
 * go into the page's share bundle, which the next share tap shows.
 */
class ShopShareResponseCallback implements ResponseCallback {
	final WebActivity activity;

	ShopShareResponseCallback(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnResponseCallback(Response response) {
		if (!Response.isSuccessful(response) || activity.shareBundle == null) {
			return;
		}
		JSONObject busModel = JSON.parseObject(response.getResponseString())
				.getJSONObject("busModel");
		if (busModel == null) {
			return;
		}
		WifiShopBean shop = JSON.parseObject(busModel.toJSONString(), WifiShopBean.class);
		activity.shareBundle.putString("type", "shop_share");
		activity.shareBundle.putString("title", shop.getBusinessName());
		activity.shareBundle.putString("share_content", shop.getAddress());
		activity.shareBundle.putString("share_image_url", shop.getLogoUrl());
	}
}
