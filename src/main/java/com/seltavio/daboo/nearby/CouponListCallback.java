/*
 * Rebuilds host.couponMessages from a coupon-list response: each element of the Result array
 * becomes a CouponMessageEntity, but only on status 200. Whatever the status, the adapter and shop
 * list are then refreshed, and the no-coupon layout is shown when nothing was added.
 */
package com.seltavio.daboo.nearby;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class CouponListCallback implements HttpResponseForNetCallBack {
	
	final MainShopFragment host;
	
	CouponListCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(ResponseForNet httpResponse) {
		Log.i("zhangsan", "礼券" + httpResponse.getResponseJSON());
		// The list is cleared before the status check, so a failed request leaves it empty and
		// shows the no-coupon layout.
		host.couponMessages.clear();
		if (httpResponse.getResponseStatus() == 200) {
			JSONObject dataObject = httpResponse.getDataJsonObject();
			if (dataObject != null) {
				JSONArray couponArray = dataObject.getJSONArray("Result");
				if (couponArray.size() > 0) {
					for (int i = 0; i < couponArray.size(); i++) {

						JSONObject couponObject = couponArray.getJSONObject(i);
						String title = couponObject.getString("Title");
						String id = couponObject.getString("Id");
						String beginTime = couponObject.getString("BTime");
						String endTime = couponObject.getString("ETime");
						String type = couponObject.getString("TemplateType");
						String couponLimits = couponObject.getString("PreLimit");

						String couponNumber = couponObject.getString("Num");
						String couponAmount = couponObject
								.getString("Denomination");
						String couponDiscount = couponObject
								.getString("Discount");
						String expenseCondition = couponObject
								.getString("MinConsumption");
						String receiveObjectType = couponObject
								.getString("ReceiveObjectType");
						String pickedNum = couponObject.getString("PickedNum");

						// The constructor order differs from the read order: Num comes before
						// ReceiveObjectType, PreLimit and TemplateType. Denomination, Discount and
						// MinConsumption are set through setters.
						CouponMessageEntity couponMessageEntity = new CouponMessageEntity(
								title, id, beginTime, endTime, couponNumber,
								receiveObjectType, couponLimits, type,pickedNum);
						couponMessageEntity.setAmount(couponAmount);
						couponMessageEntity.setDiscount(couponDiscount);
						couponMessageEntity.setExpenseCondition(expenseCondition);
						host.couponMessages.add(couponMessageEntity);

					}
				}
			}
		}
		host.couponAdapter.setItems(host.couponMessages);
		host.setupShopList();
		// The no-coupon layout is made visible here but never hidden; the progress text is hidden
		// in every case.
		if (host.couponMessages.size() == 0) {
			host.shopNoCouponLayout.setVisibility(View.VISIBLE);
		}
		host.couponProgressTv.setVisibility(View.GONE);
	}

}
