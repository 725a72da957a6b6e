/*
 * Handles the server's reply to a change of contact remark. On success it writes the new remark to
 * the contact table, to the stored message contact names and to the in-memory cache, then tells
 * the caller's handler. On failure it only passes the error text on.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.utils.http.Response;

class ContactRemarkCallback implements ResponseCallback {
    private final String contactId;
    private final String remark;
    private final Handler handler;

    ContactRemarkCallback(String contactId, String remark, Handler handler) {
        this.contactId = contactId;
        this.remark = remark;
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        // what 1 means success and 2 means failure. The message is sent only after all three local
        // stores are updated, so when the receiver runs, the local copies already hold the new
        // remark.
        if (Response.isSuccessful(response)) {
            msg.what = 1;
            DBService dbService = new DBService();
            dbService.upDateContactRemarkById(contactId, remark);
            dbService.upMessageContactNameById(contactId, remark);
            CacheService.updateContactRemark(contactId, remark);
        } else {
            msg.what = 2;
            msg.obj = response.getErrorMessage();
        }
        handler.sendMessage(msg);
    }
}
