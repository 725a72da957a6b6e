/*
 * Leaves a group in two steps: a successful server response leads to quitting the conversation,
 * with ExitConvCallback handling the result. An unsuccessful response only posts a failure toast.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.http.Response;

class ExitGroupCallback implements ResponseCallback {

    final GroupchatActivity activity;

    ExitGroupCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends setGroupProperty for the current user and conversation with the values "1" and "0". It
     * is called when quitting fails or an exception is thrown.
     */
    final void onExitFail() {
        DabooRequests.setGroupProperty(activity.mySelf.getUserID(),
                activity.conv.getConversationId(), "1", "0",
                new ExitFailCallback(this));
    }

    @Override
    public void OnResponseCallback(Response response) {
        try {
            if (Response.isSuccessful(response)) {
                activity.conv.quit(new ExitConvCallback(this));
            } else {
                activity.toastHandler.sendEmptyMessage(R.string.opera_fail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.toastHandler.sendEmptyMessage(R.string.opera_fail);
            onExitFail();
        }
    }

}
