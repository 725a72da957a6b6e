/*
 * Hides the follow-success view of the ShopPageActivity, reached through the owning
 * FollowResultCallback. It is posted with a delay after a successful follow.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: HideViewRunnable
 * @Description: 隐藏关注成功的提示
 */
class HideViewRunnable implements Runnable {

    HideViewRunnable(FollowResultCallback followresultcallback) {
        owner = followresultcallback;
    }


    @Override
    public void run() {
        owner.activity.attentionView.setVisibility(View.GONE);
    }


    final FollowResultCallback owner;
}
