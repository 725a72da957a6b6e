/*
 * Applies a shop-detail response to the host fragment. The busModel object is parsed into a
 * WifiShopBean and host.coupons is cleared. The recommend flag may be adjusted, and the bean goes
 * to updateShopView.
 */
package com.seltavio.daboo.nearby;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;

class ShopInfoCallback implements ResponseCallback{

	final MainShopFragment host;
	
	ShopInfoCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(Response httpResponse) {
		Log.i("zhangsan", "刷新: " + httpResponse.getResponseString());
		if (Response.isSuccessful(httpResponse)) {
			
			String responseStr = httpResponse.getResponseString();
			JSONObject jsonObject=JSON.parseObject(responseStr);
			JSONObject busObject=(JSONObject)jsonObject.get("busModel");
			// A successful reply without busModel returns without updating, caching or finishing
			// the pull refresh.
			if(null == busObject){
				return;
			}
			WifiShopBean wifiShopBean = JSON.parseObject(busObject.toJSONString(), WifiShopBean.class);
			if (wifiShopBean != null) {
				host.coupons.clear();
				
				// Only on wifi with recommendFlag "0": the bean gets "0" when a current shop
				// exists whose flag isn't "-1", otherwise "-1"; elsewhere the server's value
				// stays.
				if (host.isWifiConnected() && host.recommendFlag.equals("0")) {
					if (host.currentShop != null && !host.currentShop.getIsRecomment().equals("-1")) {
						wifiShopBean.setIsRecomment("0");
					} else {
						wifiShopBean.setIsRecomment("-1");
					}
				}
				
				host.updateShopView(wifiShopBean);
				// The cache is written only after updateShopView has run.
				host.saveString("shop_cache",
						httpResponse.getResponseString());
			}
		} else {
			// updateShopView ends the pull refresh on success; a failed reply ends it here.
			host.pullScrollView.finishRefreshing();
		}
	}

}
