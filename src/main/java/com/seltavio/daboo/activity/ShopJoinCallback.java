/*
 * After a successful reply it joins the shop conversation. A failed join, or any exception thrown
 * here, falls back to sendRequest, which posts group properties "1","1" for this shop and
 * conversation and ignores the answer.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.http.Response;

class ShopJoinCallback implements ResponseCallback {
	private final String shopId;
	ShopJoinCallback(ShopPageActivity activity, String shopId) {
		this.activity=activity;
		this.shopId=shopId;
	}
	
	final void sendRequest() {
		DabooRequests.setGroupProperty(shopId, activity.conversation.getConversationId(), "1", "1", new EmptyResponseCallback(this));
	}
	
	final ShopPageActivity activity;
	@Override
	public void OnResponseCallback(Response response) {
		try {
			if (Response.isSuccessful(response)) {
				activity.conversation.join(new ConversationJoinCallback(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			sendRequest();
		}
	}
}
