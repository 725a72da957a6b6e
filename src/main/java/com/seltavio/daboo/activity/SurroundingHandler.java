/*
 * Acts only on message code 2, on its looper's thread. It hides the no-data view, shows the
 * no-network view, empties the merchant list and ends the pull-down refresh. Other codes are
 * ignored.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @ClassName: SurroundingHandler
 * @Description: 显示无网络提示并清空商家列表
 */
class SurroundingHandler extends Handler {

    SurroundingHandler(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;
        case 2:
            activity.notDataView.setVisibility(View.GONE);
            activity.notNetView.setVisibility(View.VISIBLE);
            activity.merchantAdapter.setMerchants(null);
            activity.refreshListView.onPullDownRefreshComplete();
            break;
        }
    }

    final SurroundingListActivity activity;
}
