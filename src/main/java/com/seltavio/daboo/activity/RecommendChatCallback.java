/*
 * Relays a finished request to the activity's handler. On success the activity handles the
 * response first and code 102 is sent; otherwise code 103 is sent with the error message as the
 * message object.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class RecommendChatCallback implements ResponseCallback
{
	final RecommendChatActivity activity;
	
	RecommendChatCallback(RecommendChatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void OnResponseCallback(Response response) {
		Message message = new Message();
		if (Response.isSuccessful(response)) {
			message.what = 102;
			activity.handleResponse(response);
		} else {
			message.what = 103;
			message.obj = response.getErrorMessage();
		}
		
		activity.handler.sendMessage(message);
	}

}
