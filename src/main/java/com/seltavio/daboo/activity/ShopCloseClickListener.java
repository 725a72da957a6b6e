/*
 * Finishes the shop chat screen on click, with no broadcast or result sent.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class ShopCloseClickListener implements View.OnClickListener {
    final NearByShopChatActivity shopActivity;

    ShopCloseClickListener(NearByShopChatActivity activity) {
        shopActivity = activity;
    }

    @Override
    public void onClick(View v) {
        shopActivity.finish();
    }
}
