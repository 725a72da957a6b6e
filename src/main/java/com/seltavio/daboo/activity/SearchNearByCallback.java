/*
 * Turns a nearby-shop search response into WifiShopBean objects. On success, the activity's shops
 * list is cleared and refilled from the dtoList array, and the adapter receives that list. The
 * empty view shows whether anything came back. The loading view is hidden on both success and
 * failure.
 */
package com.seltavio.daboo.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;

class SearchNearByCallback implements ResponseCallback
{
	final SearchNearByChatActivity activity;
	
	SearchNearByCallback(SearchNearByChatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void OnResponseCallback(Response response) {
		// Logs the raw response body under the devlog tag before the success check.
		Log.i("devlog", response.getResponseString());
		if (Response.isSuccessful(response)) {
			JSONObject jsonObject = JSON.parseObject(response.getResponseString());
			JSONArray arrs2 = jsonObject.getJSONArray("dtoList");
			// Clearing first makes each response replace the previous results instead of adding to
			// them.
			activity.shops.clear();
			if (arrs2.size()>0) {
				activity.noDataView.setVisibility(View.GONE);
				for (int i = 0; i < arrs2.size(); i++) {
					WifiShopBean bean = new WifiShopBean();
					JSONObject object = (JSONObject) arrs2.get(i);
					bean.setGroupID(object.getString("groupId"));
					bean.setDistance(object.getString("distance"));
					bean.setOwnersId(object.getString("ownersId"));
					bean.setChatType(object.getString("chatType"));
					// businessModel and giftType may be absent; when one is absent, its group of
					// bean fields is simply left unset.
					JSONObject jsonObject2 = object.get("businessModel") == null ?
							null : ((JSONObject) object.get("businessModel"));
					if (jsonObject2!= null) {
						bean.setAttention(jsonObject2.getString("attention"));
						bean.setItRocks(jsonObject2.getString("itRocks"));
						bean.setBusinessName(jsonObject2.getString("businessName"));
						bean.setLogoUrl(jsonObject2.getString("logoUrl"));
						bean.setPraise(jsonObject2.getString("praise"));
						bean.setBusinessId(jsonObject2.getString("businessID"));
						bean.setVisitNum(jsonObject2.getString("visitNum"));
						bean.setStoreStar(jsonObject2.getString("storeStar"));
					}
					bean.setGroupName(object.getString("groupName"));
					bean.setPeopleNum(object.getString("peopleNum"));
					JSONObject giftTypes = object.getJSONObject("giftType");
					if (giftTypes != null) {
						bean.setHaveCoupon(giftTypes.getString("haveCoupon"));
						bean.setHaveGif(giftTypes.getString("haveGif"));
						bean.setHaveDis(giftTypes.getString("haveDis"));
					}
					
					activity.shops.add(bean);
				}	
			}else {
				// 如果未获得结果
				activity.noDataView.setVisibility(View.VISIBLE);
			}
			activity.adapter.setShops(activity.shops);
			// If the search field is empty by the time the response arrives, the fresh results are
			// dropped again and the empty view is shown. This keeps results from showing under an
			// empty box.
			if (TextUtils.isEmpty(activity.searchEdit.getText().toString().toString().trim())) {
				activity.adapter.clearShops();
				activity.noDataView.setVisibility(View.VISIBLE);
			}
			activity.loadingView.setVisibility(View.GONE);
		}else {
			// On failure, the existing list and empty view stay as they were.
			activity.loadingView.setVisibility(View.GONE);
		}
		
	}
}
