/*
 * Relays a hot-chat search response to the activity's handler. On success the activity handles the
 * response and code 102 is posted. On failure code 101 is posted with the error message attached.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class SearchHotchatCallback implements ResponseCallback
{
	final SearchHotchatActivity activity;
	
	SearchHotchatCallback(SearchHotchatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void OnResponseCallback(Response response) {
		Message msg = new Message();
		if (Response.isSuccessful(response)) 
		{
			msg.what = 102;
			activity.handleResponse(response);
		} else {
			msg.what = 101;
			msg.obj = response.getErrorMessage();
		}
		activity.handler.sendMessage(msg);
	}
}
