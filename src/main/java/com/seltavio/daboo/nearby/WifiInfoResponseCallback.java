/*
 * Handles the shop lookup response for the connected access point. On success, the shop parsed
 * from dbBusinessInfoModel may replace the shown shop, and the raw response is cached under the
 * business id. On failure, loadShopByMac repeats the request while the fragment's pageFlag counts
 * attempts; after the last attempt the shop cached for the business id is shown if no shop is
 * displayed.
 */
package com.seltavio.daboo.nearby;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.Response;

class WifiInfoResponseCallback implements ResponseCallback {
  final MainShopFragment fragment;
  private final String   businessId;

  WifiInfoResponseCallback(MainShopFragment mainShopFragment, String businessId) {
    fragment = mainShopFragment;
    this.businessId = businessId;
  }

  @Override
  public void OnResponseCallback(Response response) {
    Log.i("devuser",
        "3G  " + response.getResponseString());
    if (Response.isSuccessful(response)) {
      // Any successful response resets the attempt counter.
      fragment.pageFlag = 1;
      try {
        JSONObject json = JSON.parseObject(response.getResponseString());
        JSONObject dbBusinessObj = (JSONObject) json.get("dbBusinessInfoModel");
        if (dbBusinessObj != null) {
          WifiShopBean dbBusinessInfo = JSON.parseObject(
              dbBusinessObj.toJSONString(), WifiShopBean.class);
          if (dbBusinessInfo != null) {
            String isRecomment = json.getString("isRecomment");
            dbBusinessInfo.setIsRecomment(isRecomment);
            // An isRecomment of "0" always replaces the shown shop. Any other value hides the
            // back-to-position bar and shows the shop only if none is shown yet; otherwise it just
            // ends the refresh.
            if (isRecomment.equals("0")) {
              fragment.updateShopView(dbBusinessInfo);
            } else {
              fragment.backMyPositionLayout.setVisibility(View.GONE);
              if (fragment.currentShop == null) {
                fragment.updateShopView(dbBusinessInfo);
              } else {
                fragment.pullScrollView.finishRefreshing();
              }
            }
            fragment.saveString(businessId, response.getResponseString());
          }
        } else {
          fragment.pullScrollView.finishRefreshing();
        }
      } catch (Exception e) {
        e.printStackTrace();
        fragment.pullScrollView.finishRefreshing();
      }
    } else {
      // retry up to three times, then fall back to the cached shop
      if (fragment.pageFlag < 3) {
        fragment.loadShopByMac(fragment.currentBssid);
        fragment.pageFlag++;
      } else {
        fragment.pageFlag = 1;
        fragment.pullScrollView.finishRefreshing();
        if (fragment.currentShop == null) {
          WifiShopBean bean = fragment.getCachedShop(businessId);
          if (bean != null) {
            fragment.updateShopView(bean);
          }
        }
      }
    }
  }
}
