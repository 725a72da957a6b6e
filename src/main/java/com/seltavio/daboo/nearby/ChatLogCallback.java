/*
 * Turns a chat-log HTTP response into banner entries for the host fragment. The data field of each
 * chatLogList element is parsed into an OOChatMessage, summed up as a TempMessage and appended to
 * host.tempMessages, which BannerHandler rotates through. Afterwards loading is switched off, and
 * the empty layout is shown or hidden by list size.
 */
package com.seltavio.daboo.nearby;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.TempMessage;
import com.seltavio.daboo.im.message.OOChatMessage;
import com.seltavio.daboo.im.message.OOMessagePullParser;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.utils.http.Response;

class ChatLogCallback implements ResponseCallback {

	final MainShopFragment host;
	
	ChatLogCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(Response httpResponse) {
		try {
			if (Response.isSuccessful(httpResponse)) {
				Log.i("zhangsan", "消息获取成功");
				
				String responseBody = httpResponse.getResponseString();
				JSONObject body = JSON.parseObject(responseBody);
				JSONArray logs = body.getJSONArray("chatLogList");
				// Entries are appended without clearing the list first, so a repeated response
				// adds its messages again.
				for (int i = 0; i < logs.size(); i++) {
					TempMessage tempMessage = new TempMessage();
					JSONObject log = logs.getJSONObject(i);
					OOChatMessage message = OOMessagePullParser.parse(log.getString("data"));
					
					String messageType = message.getType();
					// Audio, image and card messages show fixed resource text instead of their
					// body. Coupon text is wrapped in square brackets, and any other type goes
					// through IMUtils.formatMessage.
					if (messageType.equals("audio/3gp")) {
						tempMessage.setMsg(host.getResources().getString(R.string.audio_type));
					} else if (messageType.equals("image/*")) {
						tempMessage.setMsg(host.getResources().getString(R.string.image_type));
					} else if (messageType.equals("application/card")) {
						tempMessage.setMsg(host.getResources().getString(R.string.card_type));
					} else if (messageType.equals("application/coupon")) {
						tempMessage.setMsg("["+host.appContext.getString(R.string.coupon_message)+"]");
					} else {
						tempMessage.setMsg(IMUtils.formatMessage(host.appContext, message.getBody(), messageType));
					}
					
					String from = log.getString("from");
					// The icon is the session user's avatar for the user's own messages and the
					// message logo for others; it stays unset when from is empty.
					if (!TextUtils.isEmpty(from)) {
						if (from.equals(host.session.getUserId())) {
							tempMessage.setIconUrl(host.session.getUser().getHeadurl());
						} else {
							tempMessage.setIconUrl(message.getLogo());
						}
					}
					host.tempMessages.add(tempMessage);
				}
			}
			
			// Reached for failed responses too; an exception earlier in the try skips this step
			// and is only printed.
			host.setShopMsgLoading(false);
			if (host.tempMessages.size() == 0) {
				host.shopMsgEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				host.shopMsgEmptyLayout.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
