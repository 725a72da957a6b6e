/*
 * Parses friends found by phone number from friendInfoByPhoneDtos, marks each one as
 * ContactItem.REGISTER and appends them to the caller's list. That list is then posted to a
 * handler with what 1, or the error text with what 2.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.ContactItem;
import com.seltavio.daboo.utils.http.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchFriendsCallback implements ResponseCallback {
	private final ArrayList contactList;
	private final Handler handler;

	SearchFriendsCallback(ArrayList contactList, Handler handler) {
		this.contactList = contactList;
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = new Message();

		if (Response.isSuccessful(response)) {
			try {
				JSONObject resultObject = new JSONObject(
						response.getResponseString());
				JSONArray jsonArray = resultObject
						.getJSONArray("friendInfoByPhoneDtos");
				int size = jsonArray.length();
				for (int index = 0; index < size; index++) {
					JSONObject contactJsonObject = jsonArray
							.getJSONObject(index);
					ContactItem contactEntity = new ContactItem(
							contactJsonObject);
					contactEntity.setState(ContactItem.REGISTER);
					// The list is appended to, not cleared, so entries it already held stay in
					// front of the results. The same list object is sent back as obj.
					contactList.add(contactEntity);
				}
				msg.what = 1;
				msg.obj = contactList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			msg.what = 2;
			msg.obj = response.getErrorMessage();
		}
		handler.sendMessage(msg);
	}
}
