/*
 * Handles the shop-by-id reply: on success it binds the parsed shop to the page and caches the raw
 * reply text under the shop id through saveString.
 */
package com.seltavio.daboo.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;

class ShopInfoCallback implements ResponseCallback {
	private final String shopId;
	ShopInfoCallback(ShopPageActivity activity, String shopId) {
		this.activity=activity;
		this.shopId=shopId;
	}
	
	final ShopPageActivity activity;
	@Override
	public void OnResponseCallback(Response response) {
    	Log.i("shop_debug", "根据ID获取商户: "+response.getResponseString());
    	if(Response.isSuccessful(response)){
    		// The busModel value is cast to JSONObject, so a value that is not an object throws
    		// ClassCastException.
    		JSONObject busModel = (JSONObject) JSON.parseObject(response.getResponseString()).get("busModel");
    		if (busModel!=null) {
        		WifiShopBean shop = JSON.parseObject(busModel.toJSONString(), WifiShopBean.class);
        		if(shop!=null){
        	        activity.bindShop(shop);
        		}
        		// Saved whenever busModel exists, even when conversion gave no shop, and it is the
        		// whole reply rather than busModel alone.
        		activity.saveString(shopId, response.getResponseString());
    		}
    	}
    	// Every reply ends the pull-to-refresh that loadBusinessInfo started.
    	activity.pullScrollView.finishRefreshing();
	}
}
