/*
 * Handles the response of the nearby shop list request for MainShopFragment. It hides the
 * fragment's progress bar and turns each element of Data.Result into a WifiShopBean. It stores
 * totalCount and the page count derived from it in the fragment, shows or hides the footer, and
 * hands the rows to shopAdapter. It writes straight into the fragment's fields, so the fragment's
 * views, adapter and pageSize must be set before the request is sent.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the nearby shop list from the list response and sets the paging counters and the footer on
 * the fragment.
 */
class AttentionShopListCallback implements AsyncHttpHelp.HttpResponseForNetCallBack {
  final MainShopFragment            fragment;

  AttentionShopListCallback(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void OnResponseCallback(ResponseForNet response) {
    // Hidden before the status check, so the spinner also goes away when the request fails.
    fragment.nearbyProgressBar.setVisibility(View.GONE);
    if (response.getResponseStatus() == 200) {
      // Any status other than 200 leaves the adapter's current list as it is.
      List<WifiShopBean> shopList = new ArrayList<WifiShopBean>();
      try {
        String responseStr = response.getResponseJSON();
        JSONObject jsb = JSONObject.parseObject(responseStr);
        JSONObject jSONObject = jsb.getJSONObject("Data");
        if (jSONObject != null) {
          JSONArray array = jSONObject.getJSONArray("Result");
          // A missing Result array throws here, and the catch absorbs it. The adapter then gets an
          // empty list, and the paging fields and footer keep their old values.
          for (int i = 0; i < array.size(); i++) {
            JSONObject lJson = array.getJSONObject(i);
            WifiShopBean item = new WifiShopBean();
            item.setBusinessId(lJson.getString("BusinessID"));
            // distance arrives in kilometres
            item.setDistance(fragment.formatDistance(lJson.getDouble("Distance") * 1000));
            item.setIsHaveRedPacket(lJson.getString("IsRedPacket"));
            item.setBusinessName(lJson.getString("BusinessName"));
            // Every row is marked "1", so a click on it loads the full business info by id.
            item.setIsAttentionShop("1");
            shopList.add(item);
          }
          // lastPage receives the total row count, not a page number, and the arithmetic below
          // divides it by pageSize.
          fragment.lastPage = jSONObject.getInteger("totalCount");
          // maxPage is totalCount divided by pageSize, rounded up: 25 rows at 10 per page give 3
          // pages, and 20 rows give 2.
          fragment.maxPage = fragment.lastPage % fragment.pageSize == 0 ? fragment.lastPage / fragment.pageSize
              : fragment.lastPage / fragment.pageSize + 1;
          // The footer appears only when the rows fill more than one page.
          if (fragment.lastPage <= fragment.pageSize) {
            fragment.footerView.setVisibility(View.GONE);
          } else {
            fragment.footerView.setVisibility(View.VISIBLE);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // This is outside the try, so after a parse error the adapter still gets the rows read so
      // far. It gets an empty list when "Data" is missing.
      fragment.shopAdapter.setShops(shopList);
    }
  }
}
