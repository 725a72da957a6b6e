/*
 * Turns a merchant-list HTTP response into Merchant objects and hands them to the activity's
 * showMerchants. The response is processed only when the status is 200 and it has a "Data" object.
 * Each entry of its "Result" array fills one Merchant, and the three flag fields are kept as
 * strings.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;

class MerchantListCallback implements HttpResponseForNetCallBack {
	final MyCollectStoreActivity activity;

	MerchantListCallback(MyCollectStoreActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void OnResponseCallback(ResponseForNet aResponseForNet) {
		// Any other status, or a missing Data object, returns without calling the activity at all.
		if (aResponseForNet.getResponseStatus() == 200) {

			ArrayList<Merchant> merchantList = new ArrayList<Merchant>();
			JSONObject tempJSONObject = JSONObject.parseObject(aResponseForNet.getResponseJSON());

			JSONObject datas = tempJSONObject.getJSONObject("Data");

			if (datas != null) {
				Merchant merchant;
				JSONArray results = datas.getJSONArray("Result");
				JSONObject tempObject;
				for (int i = 0; i < results.size(); i++) {
					tempObject = results.getJSONObject(i);
					merchant = new Merchant();
					merchant.setImagUrl(tempObject.getString("LogoUrl"));
					merchant.setName(tempObject.getString("BusinessName"));
					merchant.setType(tempObject.getString("TradeTypeName"));
					// getFloatValue yields 0 when StoreStar is absent, whereas the string getters
					// yield null.
					merchant.setScore(tempObject.getFloatValue("StoreStar"));
					merchant.setEvaluationNumber(tempObject.getString("Recommend"));
					merchant.setPlace(tempObject.getString("businessCircle"));
					merchant.setTarget(tempObject.getString("Target"));

					merchant.setHaveGif(tempObject.getString("haveGif"));
					merchant.setHaveDis(tempObject.getString("haveDis"));
					merchant.setHaveCoupon(tempObject.getString("haveCoupon"));

					merchantList.add(merchant);

				}
				activity.showMerchants(merchantList);

			}
		}
	}
}
