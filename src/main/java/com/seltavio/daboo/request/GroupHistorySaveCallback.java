/*
 * Stores group chat messages fetched from the server that are newer than a given timestamp, then
 * tells the group chat screen to refresh. It follows the history query path but keeps messages
 * after the bound instead of before it. It reports nothing back, so failures are only printed.
 */
package com.seltavio.daboo.request;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.server.IM;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.utils.http.Response;
import com.seltavio.daboo.utils.LogUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupHistorySaveCallback implements ResponseCallback {
	private final long timestamp;
	private final AVIMConversation conversation;

	GroupHistorySaveCallback(long timestamp, AVIMConversation conversation) {
		this.timestamp = timestamp;
		this.conversation = conversation;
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
				Set<String> unsendMessageSet = dbService
						.getUnDeliveredMessageGlobId();
				for (int index = 0; index < array.length(); index++) {
					JSONObject json = array.getJSONObject(index);
					String senderId = json.getString("from");
					String messageContent = json.getString("data");
					long timestamp = json.getLong("timestamp");
					String globId = json.getString("msgId");
					// -1 means there is no lower bound, and every entry is saved; otherwise only
					// strictly newer entries are saved. Example: bound 1000 with entries at 900
					// and 1200 saves only 1200.
					if (this.timestamp == -1 || this.timestamp < timestamp) {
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
				// The refresh runs once after the whole batch rather than once per message. It is
				// skipped when the response is unsuccessful or parsing fails.
				GroupchatActivity
						.notifiNotifiChanged(conversation.getConversationId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
