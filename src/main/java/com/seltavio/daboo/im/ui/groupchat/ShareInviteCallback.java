/*
 * Reports the outcome of the group invite sent by ShareConvCallback. It toasts share_sucess when
 * there is no exception and share_fail otherwise, using the outer callback's activity.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.R;

class ShareInviteCallback extends AVIMConversationCallback {

    final ShareConvCallback outer;

    ShareInviteCallback(ShareConvCallback outer) {
        this.outer = outer;
    }

    @Override
    public void done(AVIMException e) {
        if (e == null) {
            outer.activity.toast(R.string.share_sucess);
        } else {
            outer.activity.toast(R.string.share_fail);
        }
    }

}
