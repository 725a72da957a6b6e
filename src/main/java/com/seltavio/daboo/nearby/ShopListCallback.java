/*
 * Rebuilds host.shopList from a nearby-shop response. The progress bar is hidden first. On success
 * the list is cleared, refilled with one WifiShopBean per dtoList entry and handed to shopAdapter.
 * The page block sets maxPage and lastPage and decides whether the footer shows, and removeIds and
 * skipIds are taken until non-empty.
 */
package com.seltavio.daboo.nearby;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;

class ShopListCallback implements ResponseCallback {

	final MainShopFragment host;
	
	ShopListCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(Response httpResponse) {
		Log.i("zhangsan", httpResponse.getResponseString());
		host.nearbyProgressBar.setVisibility(View.GONE);
		if (Response.isSuccessful(httpResponse)) {
			try {
				host.shopList.clear();
				String responseStr = httpResponse.getResponseString();
				JSONObject jsonObject=JSON.parseObject(responseStr);
				JSONObject page=(JSONObject)jsonObject.get("page");
				// lastPage gets the total item count, not a page number. The footer shows only
				// when it exceeds host.pageSize: 25 with pageSize 20 shows it, and 20 hides it.
				host.maxPage = page.getInteger("totalPage");
				host.lastPage = page.getInteger("total");
				
				if (host.lastPage <= host.pageSize) {
					host.footerView.setVisibility(View.GONE);
				} else {
					host.footerView.setVisibility(View.VISIBLE);
				}
				
				// Filled only while still empty, so later responses don't overwrite ids already
				// held.
				if (TextUtils.isEmpty(host.removeIds)) {
					host.removeIds = jsonObject.getString("removeIds");
				}
				
				if (TextUtils.isEmpty(host.skipIds)) { 
					host.skipIds = jsonObject.getString("skip");
				}
				
				JSONArray dtoList=jsonObject.getJSONArray("dtoList");
				if (dtoList.size() > 0) {
					for(int i=0;i<dtoList.size();i++){
						WifiShopBean wifiShopBean = new WifiShopBean();
						JSONObject shopObject=(JSONObject)dtoList.get(i);
						wifiShopBean.setOwnersId(shopObject.getString("ownersId"));
						wifiShopBean.setDistance(shopObject.getString("distance"));
						JSONObject bModel=(JSONObject)shopObject.get("businessModel");
						// Entries without businessModel are still added, with name, logo, id,
						// address and the other business fields unset.
						if(null!=bModel){
							wifiShopBean.setBusinessName(bModel.getString("businessName"));
							wifiShopBean.setLogoUrl(bModel.getString("logoUrl"));
							wifiShopBean.setBusinessId(bModel.getString("businessID"));
							wifiShopBean.setVisitNum(bModel.getString("visitNum"));
							wifiShopBean.setStoreStar(bModel.getString("storeStar"));
							wifiShopBean.setGroupID(bModel.getString("groupId"));
							wifiShopBean.setAddress(bModel.getString("address"));
						}
						wifiShopBean.setGroupName(shopObject.getString("groupName"));
						wifiShopBean.setPeopleNum(shopObject.getString("peopleNum"));
						wifiShopBean.setChatType(shopObject.getString("chatType"));
						wifiShopBean.setIsHaveRedPacket(shopObject.getString("isHaveRedPacket"));
						// Every entry here is marked "-1"; ShopInfoCallback is where "0" can be
						// set.
						wifiShopBean.setIsRecomment("-1");
						host.shopList.add(wifiShopBean);
					}
				} else {
					// Shown here but not hidden again by a later non-empty response in this
					// method.
					host.noShopLayout.setVisibility(View.VISIBLE);
				}
				
				host.shopAdapter.setShops(host.shopList);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
	}

}
