/*
 * Shows a toast for the outcome of a send from ShopPageActivity. The success message appears only
 * when the response is successful and reports a success count above zero. A successful response
 * with zero successes, and any failed response, both give the send-failure message.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

/**
 * @ClassName: InformResultCallback
 * @Description: 发送结果的回调，提示成功或失败
 */
class InformResultCallback implements ResponseCallback {
    InformResultCallback(ShopPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(Response response) {
        if (Response.isSuccessful(response)) {
            if (response.getSuccessCount() > 0)
                activity.toast(activity.resolveString(R.string.inform_success));
            else
                activity.toast(activity.resolveString(R.string.send_fail));
        }
        else {
            activity.toast(activity.resolveString(R.string.send_fail));
        }
    }


    final ShopPageActivity activity;
}
