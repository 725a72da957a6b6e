/*
 * Parses one group's details from the server reply and sets on it the notification value already
 * stored for that group's thread. It then saves the group and reports to a handler: what 2 on
 * success, or what 1 with the server's error text otherwise.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

class GroupInfoCallback implements ResponseCallback {
	private final Handler handler;

	GroupInfoCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = new Message();
		if (Response.isSuccessful(response)) {
			DBService dbService = new DBService();
			try {
				JSONObject responseJson = new JSONObject(response.getResponseString());
				JSONObject groupJson = responseJson.getJSONObject("groupSayModel");
                GroupchatInfo groupInfo = new GroupchatInfo(groupJson,GlobalContext.getInstance(),"1");
                // The notification comes from the local thread record for this group, not from the
                // response, and is set on the group before the group is saved.
                String notification = String.valueOf(new DBService().readNotificationFromThreads(groupInfo.getGroupId(), ConvType.Group));
                groupInfo.setGroupNotification(notification);//加一个通知字段
				dbService.insertGroupToDatabase(groupInfo);
				msg.what = 2;
			} catch (JSONException e) {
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
