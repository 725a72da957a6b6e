/*
 * Saves a page of older group chat history fetched from the server and reports how many messages
 * were kept and where the next page should start. Each chatLogList entry older than the requested
 * timestamp is stored through IM.saveMessage. The group chat screen is then told to refresh. The
 * optional listener receives either the saved count with the oldest kept timestamp or a failure
 * code.
 */
package com.seltavio.daboo.request;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.inter.QueryHistoryMessageInterface;
import com.seltavio.daboo.im.server.IM;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.utils.http.Response;
import com.seltavio.daboo.utils.LogUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupHistoryQueryCallback implements ResponseCallback {
	private final long timestamp;
	private final AVIMConversation conversation;
	private final QueryHistoryMessageInterface listener;

	GroupHistoryQueryCallback(long timestamp, AVIMConversation conversation,
							  QueryHistoryMessageInterface listener) {
		this.timestamp = timestamp;
		this.conversation = conversation;
		this.listener = listener;
	}

	@Override
	public void OnResponseCallback(Response response) {
		try {
			if (Response.isSuccessful(response)) {
				JSONObject resultJson = new JSONObject(
						response.getResponseString());
				JSONArray array = resultJson.getJSONArray("chatLogList");
				IM im = IM.getInstance();
				DBService dbService = new DBService();
				// The set of undelivered message ids is read once before the loop and passed to
				// every saveMessage call, instead of being queried for each message.
				Set<String> unsendMessageSet = dbService.getUnDeliveredMessageGlobId();
				// Starts at the request's timestamp and moves down to the oldest saved message. If
				// nothing is saved, the caller gets its own timestamp back.
				long currentQueryTimestamp = this.timestamp;
				int messageSaveCount = 0;
				for (int index = 0; index < array.length(); index++) {
					JSONObject json = array.getJSONObject(index);
					String senderId = json.getString("from");
					String messageContent = json.getString("data");
					// This local shadows the field, which is why the field is read as
					// this.timestamp below.
					long timestamp = json.getLong("timestamp");
					String globId = json.getString("msgId");
					// Only messages strictly older than the request bound are kept. Example: bound
					// 1000 with entries at 900, 1200 and 800 saves 900 and 800, giving count 2 and
					// cursor "800".
					if (this.timestamp > timestamp) {
						if (timestamp < currentQueryTimestamp) {
							currentQueryTimestamp = timestamp;
						}
						messageSaveCount++;
						im.saveMessage(conversation, messageContent, senderId,
								globId, timestamp, true, unsendMessageSet);
						LogUtils.debugTagged("HttpUtils",
								"queryGroupHistoryMessage save timestamp="
										+ timestamp);
					}else{
						LogUtils.debugTagged("HttpUtils",
								"queryGroupHistoryMessage ignore timestamp="
										+ timestamp);
					}
				}

				GroupchatActivity
						.notifiNotifiChanged(conversation.getConversationId());
				if(listener!=null){
					listener.onsucess(messageSaveCount, String.valueOf(currentQueryTimestamp));
				}
			} else {
				if(listener!=null){
					listener.onfail(response.getResponseStatus());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null){
				listener.onfail(2);
			}
		}
	}
}
