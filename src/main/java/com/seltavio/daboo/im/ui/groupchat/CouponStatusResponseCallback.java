/*
 * Merges per-coupon pick counts from an HTTP response into the list already held in
 * activity.couponMessagess, then shows and sizes the coupon list view. For each "Result" entry,
 * its "vid" is compared with every coupon's id, and matching coupons receive the total and
 * per-user picked counts. After the merge, group conversations get the panel made visible. The
 * adapter is then rebound, the list height is fixed from one of two dimension resources, and
 * message 0 is sent to mCoupHorDisplayHandler. A non-200 status or null data does nothing.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class CouponStatusResponseCallback implements HttpResponseForNetCallBack {

    final GroupchatActivity activity;

    CouponStatusResponseCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
         if (response.getResponseStatus() == 200) {
        	     JSONObject data = (JSONObject) response.getDataJsonObject();
                 if (data != null) {
                     JSONArray Result = data.getJSONArray("Result");
                     for (int i = 0; i < Result.size(); i++) {
                         JSONObject jsonObject = Result.getJSONObject(i);
                         String vid = jsonObject.getString("vid");
                         String PickedNum = jsonObject.getString("pickednum");
                         String PickedMeNum = jsonObject.getString("userpickednum");
                         // Each status entry scans the whole list, so every coupon with a matching
                         // id receives the counts. An entry whose vid matches no coupon is
                         // ignored.
                         for (int j = 0; j < activity.couponMessagess.size(); j++) {
                        	 CouponMessageEntity coupon = activity.couponMessagess.get(j);
                             if (coupon.getId().equals(vid)) {
                            	 coupon.setHasGetCountAll(PickedNum);
                            	 coupon.setHasGetMine(PickedMeNum);
                             }
                         }
                     }
                     // Only group conversations reveal the panel and display view, and only when
                     // the panel is not already visible.
                     if(activity.convType == ConvType.Group && activity.panel.getVisibility() != View.VISIBLE){
                  	   activity.panel.setVisibility(View.VISIBLE);
                  	   activity.couponsDisplayView.setVisibility(View.VISIBLE);
                     }
                     activity.couponAdapter.setDate(activity.couponMessagess);
                     activity.couponsListView.setAdapter(activity.couponAdapter);
                     int getviewheight = 0;
                     // With three coupons the height comes from coupon_list_two; with one or zero
                     // it comes from coupon_list_one.
                     if (activity.couponMessagess !=  null && activity.couponMessagess.size()>=2) {
                      getviewheight = activity.getResources().getDimensionPixelSize(R.dimen.coupon_list_two);
                     }else {
                      getviewheight = activity.getResources().getDimensionPixelSize(R.dimen.coupon_list_one);
                     }	
                     // The layout params are changed and then set back, so the list view takes the
                     // fixed height.
                     ViewGroup.LayoutParams lp = activity.couponsListView.getLayoutParams();
                     lp.height = getviewheight;
                     activity.couponsListView.setLayoutParams(lp);
                     activity.couponAdapter.notifyDataSetChanged();
                     // Sends the same message 0 that GroupchatCouponChangeTask posts.
                     activity.mCoupHorDisplayHandler.sendEmptyMessage(0);
                 }
        }
    }

}
