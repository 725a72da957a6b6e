/*
 * Receives the response to the group-property request sent by ExitGroupCallback.onExitFail. The
 * body is empty, so that request's outcome has no effect.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class ExitFailCallback implements ResponseCallback {

    final ExitGroupCallback outer;

    ExitFailCallback(ExitGroupCallback outer) {
        this.outer = outer;
    }

    @Override
    public void OnResponseCallback(Response response) {
    }

}
