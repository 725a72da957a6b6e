/*
 * Handles the reply to a follow request for the current shop. On a 200 status the shop's id joins
 * the followed set, a success toast shows, and the follow button is swapped for a confirmation
 * view. HideViewRunnable hides that view 1500 ms later. Any other status shows a failure toast.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

/**
 * @ClassName: FollowResultCallback
 * @Description: 关注按钮点击之后的回调函数
 */
class FollowResultCallback implements HttpResponseForNetCallBack {
    FollowResultCallback(ShopPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
        if (response.getResponseStatus() == 200) {
            activity.attendedShopIds.add(activity.shopBean.getBusinessId());            
            activity.toast(activity.resolveString(R.string.attention_success));
            
            activity.attentionButton.setVisibility(View.GONE);
            activity.attentionView.setVisibility(View.VISIBLE);

            // new Handler() binds to the calling thread's looper, so the delayed hide runs on that
            // same thread.
            new Handler().postDelayed(new HideViewRunnable(this), 1500);
        }
        else {
            activity.toast(activity.resolveString(R.string.operate_fail));
        }
    }

    final ShopPageActivity activity;
}
