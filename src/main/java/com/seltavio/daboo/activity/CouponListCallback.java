/*
 * Fills ShopPageActivity's coupon list from a server response and then refreshes the list UI. The
 * old coupons are cleared first. On a 200 status, each entry of the Result array in the response
 * data becomes a CouponMessageEntity. The adapter, list view and loading view are updated whatever
 * the status.
 */
package com.seltavio.daboo.activity;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

/**
 * @ClassName: CouponListCallback
 * @Description: 获取优惠券列表的回调函数
 */
class CouponListCallback implements HttpResponseForNetCallBack {
    CouponListCallback(ShopPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet res) {
        Log.i("zhangsan", "礼券" + res.getResponseJSON());
        // Clearing before the status check means a failed request leaves the list empty instead of
        // showing the previous coupons.
        activity.coupons.clear();

        if (res.getResponseStatus() == 200) {
            JSONObject data = res.getDataJsonObject();

            if (data != null) {
                JSONArray list = data.getJSONArray("Result");
                if (list.size() > 0) {
                    // Every field is read as a string. Nine of them go to the CouponMessageEntity
                    // constructor, and amount, discount and minimum spend go through setters.
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jObject = list.getJSONObject(i);
                        String tittle = jObject.getString("Title");
                        String ID = jObject.getString("Id");
                        String startTime = jObject.getString("BTime");
                        String endTime = jObject.getString("ETime");
                        String type = jObject.getString("TemplateType");
                        String numberLimit = jObject.getString("PreLimit");
                        String number = jObject.getString("Num");
                        String amount = jObject.getString("Denomination");
                        String discount = jObject.getString("Discount");
                        String expenseCondition = jObject.getString("MinConsumption");
                        String isAll = jObject.getString("ReceiveObjectType");
                        String received = jObject.getString("PickedNum");
                        
                        CouponMessageEntity temp = new CouponMessageEntity(tittle, ID, startTime, endTime, number, isAll, numberLimit, type, received);
                        temp.setAmount(amount);
                        temp.setDiscount(discount);
                        temp.setExpenseCondition(expenseCondition);
                        
                        activity.coupons.add(temp);
                    }
                }
            }
        }

        // Runs on every path, so a non-200 status or missing data still hands an empty list to the
        // adapter and hides the loading view.
        activity.adapter.setItems(activity.coupons);
        activity.setupListView();

        // This callback can only show the no-coupon layout. It does not hide the layout when
        // coupons are present.
        if (activity.coupons.size() == 0)
            activity.noCouponLayout.setVisibility(View.VISIBLE);
            
        activity.couponLoadingView.setVisibility(View.GONE);
    }

    final ShopPageActivity activity;
}
