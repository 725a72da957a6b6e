/*
 * Handles the reply to the asynchronous ping: on HTTP 200 it sends what 259 through the task's
 * reply handler and saves installation info, otherwise it retries through the same task.
 */
package com.seltavio.daboo.service;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

class PingResponseCallback implements AsyncHttpHelp.HttpResponseForNetCallBack{
    final PingTask task;

    PingResponseCallback(PingTask task){
        this.task = task;
    }

    @Override
    public void OnResponseCallback(ResponseForNet responseForNet) {
        if (responseForNet.getResponseStatus() == 200) {
            task.replyMessage.what = 259;
            task.replyHandler.sendMessage(task.replyMessage);
            GlobalContext.getInstance().saveInstallationInfo();
        } else if (task.retryCount < 1) {
            task.retryCount ++;
            task.requestNetwork();
        }
    }
}
