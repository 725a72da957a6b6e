/*
 * Turns a coupon-list HTTP response into CouponMessageEntity objects stored on GroupchatActivity.
 * On status 200 with a non-null data object, it builds a fresh activity.couponMessagess from the
 * "Result" array and then calls refreshCouponsStatus. Any other status, or a null data object,
 * leaves the previous list in place and calls nothing.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;

class CouponListResponseCallback implements HttpResponseForNetCallBack {

    final GroupchatActivity activity;

    CouponListResponseCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
         if (response.getResponseStatus() == 200) {
        	 JSONObject data = (JSONObject) response.getDataJsonObject();
             if(data != null){
                 JSONArray couponsJson = data.getJSONArray("Result");
                     // A new list is assigned before the loop, so coupons from an earlier response
                     // never remain. An empty "Result" array yields an empty list, and
                     // refreshCouponsStatus is still called.
                     activity.couponMessagess = new ArrayList<CouponMessageEntity>();
                     for(int i=0;i<couponsJson.size();i++){
                         JSONObject jsonObject = couponsJson.getJSONObject(i);
                         String title = jsonObject.getString("Title");
                         String id = jsonObject.getString("Id");
                         String BTime = jsonObject.getString("BTime");
                         String ETime = jsonObject.getString("ETime");
                         String TemplateType = jsonObject.getString("TemplateType");
                         String PreLimit = jsonObject.getString("PreLimit");
                         String Num = jsonObject.getString("Num");
                         String ReceiveObjectType= jsonObject.getString("ReceiveObjectType");
                         String PickedNum = jsonObject.getString("PickedNum");
                         String Denomination = jsonObject.getString("Denomination");
                         String discount = jsonObject.getString("Discount");
                         String consumption = jsonObject.getString("MinConsumption");
                         // The constructor takes Num and ReceiveObjectType before PreLimit and
                         // TemplateType, so its positional order differs from the order the fields
                         // are read above.
                         CouponMessageEntity couponMessages =new CouponMessageEntity(title, id, BTime, ETime, Num, ReceiveObjectType, PreLimit, TemplateType, PickedNum);
                         // Amount, discount and minimum consumption are set after construction
                         // rather than passed to the constructor.
                         couponMessages.setAmount(Denomination);
                         couponMessages.setDiscount(discount);
                         couponMessages.setExpenseCondition(consumption);
                         activity.couponMessagess.add(couponMessages);
                     }
                     // CouponStatusResponseCallback reads this same list to merge pick counts, so
                     // the list is complete before this call.
                     activity.refreshCouponsStatus();
                     return; 
            }	
        }
    }

}
