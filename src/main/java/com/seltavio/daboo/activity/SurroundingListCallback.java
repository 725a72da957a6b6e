/*
 * Parses a merchant-list reply for the surroundings list screen. On status 200, each element of
 * Data.Result becomes a Merchant, and the whole list goes to showMerchants in one call. Other
 * statuses are ignored. Unlike SearchSurroundingCallback, this sends no handler message. Any
 * exception during parsing or display is printed and dropped.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;

class SurroundingListCallback implements HttpResponseForNetCallBack {
    SurroundingListCallback(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
        try {
            // A non-200 response or a missing "Data" object leaves the displayed list untouched.
            if (response.getResponseStatus() == 200) {
                // A fresh list is built for each reply, so showMerchants receives a new list each
                // time rather than an extended one.
                ArrayList<Merchant> merchants = new ArrayList<Merchant>();
                // A body that does not parse to a JSON object throws here. The catch takes over
                // and the shown list is unchanged.
                JSONObject data = JSONObject.parseObject(response.getResponseJSON()).getJSONObject("Data");

                if (data != null) {
                    JSONArray list = data.getJSONArray("Result");
                    // Every field is kept as a string except servicestar, which is read as a float
                    // (0 when absent).
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jObject = list.getJSONObject(i);
                        Merchant merchant = new Merchant();
                        merchant.setImagUrl(jObject.getString("logo"));
                        
                        merchant.setName(jObject.getString("sname"));
                        merchant.setType(jObject.getString("categlory"));
                        merchant.setScore(jObject.getFloatValue("servicestar"));
                        merchant.setEvaluationNumber(jObject.getString("recommend"));
                        merchant.setPlace(jObject.getString("businessCircle"));
                        merchant.setTarget(jObject.getString("target"));

                        // The flags stay strings; the adapter shows each badge only for "1".
                        merchant.setHaveGif(jObject.getString("haveGif"));
                        merchant.setHaveDis(jObject.getString("haveDis"));
                        merchant.setHaveCoupon(jObject.getString("haveCoupon"));

                        // distance and both address fields are passed through as the server's
                        // text, unconverted.
                        merchant.setDistance(jObject.getString("distance"));
                        merchant.setJwdAddress(jObject.getString("JWDAddress"));
                        merchant.setStoreAddress(jObject.getString("StoreAddress"));

                        merchants.add(merchant);
                    }

                    // Called even when "Result" is empty, with an empty list.
                    activity.showMerchants(merchants);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final SurroundingListActivity activity;
}
