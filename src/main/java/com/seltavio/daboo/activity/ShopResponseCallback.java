/*
 * Parses the shop-list reply into NearByShopChatActivity. On success it clears shopList, uses
 * count to set totalPage and the visibility of changeChatButton, and turns each dtoList element
 * into a WifiShopBean. It then hides the progress bar and refreshes the adapter. On failure it
 * only hides the progress bar. In both cases footView, when set, becomes visible.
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

class ShopResponseCallback implements ResponseCallback {
    final NearByShopChatActivity shopActivity;

    ShopResponseCallback(NearByShopChatActivity activity) {
        shopActivity = activity;
    }

    @Override
    public void OnResponseCallback(Response response) {
        // Logs the raw reply under the "devuser" tag before any success check.
        LogUtils.debugTagged("devuser",response.getResponseString());
        if(Response.isSuccessful(response)){
            // Cleared only on success, so a failed request leaves the previous list on screen.
            shopActivity.shopList.clear();
            JSONObject resultJs = JSON.parseObject(response.getResponseString());
            // count is unboxed into an int, so the reply must contain it.
            int total = resultJs.getInteger("count");

            // Shown only when total reaches pageSize: with pageSize 10, total 9 hides the button
            // and total 10 shows it.
            shopActivity.changeChatButton.setVisibility(total < shopActivity.pageSize ? View.GONE : View.VISIBLE);
            // Ceiling division: total 25 and pageSize 10 give 2 + 1 = 3 pages, total 20 gives
            // exactly 2, total 0 gives 0.
            shopActivity.totalPage = total / shopActivity.pageSize + (total % shopActivity.pageSize > 0 ? 1 : 0);
            JSONArray array = resultJs.getJSONArray("dtoList");
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    WifiShopBean wifiShopBean = new WifiShopBean();
                    JSONObject js = (JSONObject) array.get(i);
                    wifiShopBean.setGroupID(js.getString("groupId"));
                    wifiShopBean.setDistance(js.getString("distance"));
                    wifiShopBean.setOwnersId(js.getString("ownersId"));
                    //businessModel
                    JSONObject businessModelrsp = (JSONObject) js.get("businessModel");
                    // Without businessModel the attention, rating, name, logo, praise and business
                    // id fields keep the bean's defaults.
                    if (businessModelrsp != null) {
                        wifiShopBean.setAttention(businessModelrsp.getString("attention"));
                        wifiShopBean.setItRocks(businessModelrsp.getString("itRocks"));
                        wifiShopBean.setBusinessName(businessModelrsp.getString("businessName"));
                        wifiShopBean.setLogoUrl(businessModelrsp.getString("logoUrl"));
                        wifiShopBean.setPraise(businessModelrsp.getString("praise"));
                        wifiShopBean.setBusinessId(businessModelrsp.getString("businessID"));
                    }
                    wifiShopBean.setGroupName(js.getString("groupName"));
                    wifiShopBean.setPeopleNum(js.getString("peopleNum"));
                    //giftType
                    JSONObject giftTypersp = js.getJSONObject("giftType");
                    // Without giftType the three offer flags keep the bean's defaults, which
                    // decide the icons ShopListAdapter shows.
                    if (giftTypersp != null) {
                        wifiShopBean.setHaveCoupon(giftTypersp.getString("haveCoupon"));
                        wifiShopBean.setHaveGif(giftTypersp.getString("haveGif"));
                        wifiShopBean.setHaveDis(giftTypersp.getString("haveDis"));
                    }
                    shopActivity.shopList.add(wifiShopBean);
                }
            }
            shopActivity.progressBar.setVisibility(View.GONE);
            // Notified once the list is fully rebuilt, so the adapter never reads a half-filled
            // shopList.
            shopActivity.adapter.notifyDataSetChanged();
        }else {
            shopActivity.progressBar.setVisibility(View.GONE);
        }
        // Runs after both success and failure.
        if (shopActivity.footView != null) {
            shopActivity.footView.setVisibility(View.VISIBLE);
        }
    }
}
