/*
 * Turns the nearby store search response into WifiShopBean rows for the owning activity. It parses
 * the JSON body, updates the paging state and the change button, rebuilds the activity's shared
 * shops list and hands that list to the adapter. Whether or not the request succeeded, the loading
 * view is hidden and the footer, if there is one, is shown.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;
import com.seltavio.daboo.utils.LogUtils;

class NearByStoreResponseCallback implements ResponseCallback {

    final NearByStoreChatActivity activity;

    NearByStoreResponseCallback(NearByStoreChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(Response response) {
        LogUtils.debugTagged("zhangsan", response.getResponseString());

        if (Response.isSuccessful(response)) {
            JSONObject dataJSON = JSON.parseObject(response.getResponseString());
            // count is the total number of matching shops, and it drives both the button
            // visibility and the page count below.
            int shopCount = dataJSON.getInteger("count");

            // With fewer shops than fit on one page there is nothing to change to, so the button
            // is hidden; for example, count 7 with pageSize 10 hides it.
            activity.changeChatButton
                    .setVisibility(shopCount < activity.pageSize ? View.GONE : View.VISIBLE);

            // The page count is count divided by pageSize, rounded up: count 25 with pageSize 10
            // leaves remainder 5, so 1 is added to 2, giving 3 pages.
            int tempPage = shopCount % activity.pageSize > 0 ? 1 : 0;
            activity.firstPage = tempPage + shopCount / activity.pageSize;

            JSONArray chatArray = dataJSON.getJSONArray("dtoList");

            // The list is cleared before it is refilled, so each response replaces the previous
            // results rather than appending to them.
            activity.shops.clear();

            if (chatArray.size() > 0) {
                for (int i = 0; i < chatArray.size(); i++) {
                    WifiShopBean aWifiShopBean = new WifiShopBean();
                    JSONObject shopObject = (JSONObject) chatArray.get(i);
                    aWifiShopBean.setGroupID(shopObject.getString("groupId"));
                    aWifiShopBean.setDistance(shopObject.getString("distance"));
                    aWifiShopBean.setOwnersId(shopObject.getString("ownersId"));
                    // businessModel and giftType are optional nested objects; when either is
                    // absent, its fields are left unset on the bean.
                    JSONObject businessModelObject = (JSONObject) shopObject.get("businessModel");
                    if (businessModelObject != null) {
                        aWifiShopBean.setAttention(businessModelObject
                                .getString("attention"));
                        aWifiShopBean.setItRocks(businessModelObject.getString("itRocks"));
                        aWifiShopBean.setBusinessName(businessModelObject.getString("businessName"));
                        aWifiShopBean.setLogoUrl(businessModelObject.getString("logoUrl"));
                        aWifiShopBean.setPraise(businessModelObject.getString("praise"));
                        aWifiShopBean.setBusinessId(businessModelObject.getString("businessID"));
                    }
                    aWifiShopBean.setGroupName(shopObject.getString("groupName"));
                    aWifiShopBean.setPeopleNum(shopObject.getString("peopleNum"));
                    aWifiShopBean.setChatType(shopObject.getString("chatType"));
                    JSONObject giftTypeObject = shopObject.getJSONObject("giftType");
                    if (giftTypeObject != null) {
                        aWifiShopBean.setHaveCoupon(giftTypeObject.getString("haveCoupon"));
                        aWifiShopBean.setHaveGif(giftTypeObject.getString("haveGif"));
                        aWifiShopBean.setHaveDis(giftTypeObject.getString("haveDis"));
                    }

                    activity.shops.add(aWifiShopBean);
                }
            }

            activity.shopAdapter.setShops(activity.shops);

            // Scrolls back to the first row after new results arrive; this is skipped when the
            // adapter is empty.
            if (activity.shopAdapter.getCount() > 0) {
                activity.shopListView.setSelection(0);
            }

            activity.loadingView.setVisibility(View.GONE);
        } else {
            activity.loadingView.setVisibility(View.GONE);
        }

        if (activity.footerView != null) {
            activity.footerView.setVisibility(View.VISIBLE);
        }

    }
}
