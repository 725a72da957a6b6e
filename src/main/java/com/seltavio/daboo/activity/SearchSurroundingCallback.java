/*
 * Handles the network reply for the merchant search. A 200 reply is parsed as JSON. Each entry of
 * Data.Result becomes a Merchant, the list goes to showMerchants, and then a message goes to the
 * activity's handler. Any exception during parsing or display is printed and swallowed, and in
 * that case no message is sent.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;

/**
 * Turns a merchant search response into Merchant rows for SearchSurroundingActivity and posts 102
 * on status 200, 101 otherwise.
 */
class SearchSurroundingCallback implements HttpResponseForNetCallBack {
	final SearchSurroundingActivity activity;
	SearchSurroundingCallback(SearchSurroundingActivity activity) {
		this.activity = activity;
	}

	public void OnResponseCallback(ResponseForNet resultNet) {
		Message msg = new Message();
		try {
			if (resultNet.getResponseStatus() == 200) {
				msg.what = 102;
				ArrayList<Merchant> list = new ArrayList<Merchant>();
				// A body that does not parse to a JSON object throws here. The catch takes over
				// and no message is sent.
				JSONObject data = JSONObject.parseObject(
						resultNet.getResponseJSON()).getJSONObject("Data");
				// With no Data object nothing is shown, but message 102 is still sent.
				if (data != null) {
					JSONArray arr = data.getJSONArray("Result");
					// Missing string fields become null and a missing servicestar becomes 0.
					for (int i = 0; i < arr.size(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						Merchant merchant = new Merchant();
						merchant.setImagUrl(obj.getString("logo"));
						merchant.setName(obj.getString("sname"));
						merchant.setType(obj.getString("categlory"));
						merchant.setScore(obj.getFloatValue("servicestar"));
						merchant.setEvaluationNumber(obj
								.getString("recommend"));
						merchant.setPlace(obj.getString("businessCircle"));
						merchant.setTarget(obj.getString("target"));
						merchant.setHaveGif(obj
								.getString("haveGif"));// 是否有礼品
						merchant.setHaveDis(obj.getString("haveDis"));// 是否有折扣
						merchant.setHaveCoupon(obj
								.getString("haveCoupon"));// 是否有优惠券
						merchant.setDistance(obj.getString("distance"));// 离自己的距离
						merchant.setJwdAddress(obj.getString("JWDAddress"));
						merchant.setStoreAddress(obj.getString("StoreAddress"));
						list.add(merchant);
					}
					// The list is shown before the handler message is queued.
					activity.showMerchants(list);
				}
			} else {
				// Any status other than 200 sends 101 without touching the shown list.
				msg.what = 101;
			}
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
