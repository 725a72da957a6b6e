/*
 * Opens a tapped merchant's target page in WebActivity. The URL is the merchant's target plus an
 * rmac parameter holding the device MAC from IMUtils. A share bundle carries the merchant's
 * address, name and image for the web screen. Merchants without a target do nothing.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.im.utils.IMUtils;

/**
 * @ClassName: MerchantItemClickListener
 * @Description: 点击之后打开商铺的基本信息
 */
class MerchantItemClickListener implements AdapterView.OnItemClickListener {
    MerchantItemClickListener(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The merchant is read back from the list's own adapter at the tapped position.
        Merchant merchant = (Merchant) ((Adapter) adapterview.getAdapter()).getItem(i);

        if (merchant.getTarget() != null) {
            Intent intent = new Intent(activity, WebActivity.class);

            String s1 = (new StringBuffer(merchant.getTarget())).append("?&rmac=" + IMUtils.getMac()).toString();

            Bundle share = new Bundle();
            share.putString("type", "shop_share");
            // The share content joins the two address parts with no separator between them.
            share.putString("share_content", merchant.getJwdAddress() + merchant.getStoreAddress());
            share.putString("title", merchant.getName());
            share.putString("share_image_url", merchant.getImagUrl());
            intent.putExtra("share_bundle", share);

            Uri uri = Uri.parse(s1);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }


    final SurroundingListActivity activity;
}
