/*
 * Deletes a group locally once the server confirms its deletion, and reports the outcome to a
 * handler: what 3 on success, or what 1 with the server's error text otherwise.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.utils.http.Response;

class DeleteGroupCallback implements ResponseCallback {
	private final String groupId;
	private final Handler handler;

	DeleteGroupCallback(String groupId, Handler handler) {
		this.groupId = groupId;
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = new Message();
		if (Response.isSuccessful(response)) {
			try {
				DBService dbService = new DBService();
				dbService.deleteGroupToContacts(groupId);
				msg.what = 3;
			} catch (Exception e) {
				msg.what = 1;
				msg.obj = response.getErrorMessage();
			}
		} else {
			msg.what = 1;
			msg.obj = response.getErrorMessage();
		}
		handler.sendMessage(msg);
	}
}
