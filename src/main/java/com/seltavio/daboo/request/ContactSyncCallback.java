/*
 * Copies the server's contact list into the local database. Each entry of userInfoList becomes a
 * ContactEntity that is inserted or updated, and no result is reported to any caller.
 */
package com.seltavio.daboo.request;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactSyncCallback implements ResponseCallback {
	
	@Override
	public void OnResponseCallback(Response response) {
		// An unsuccessful response is ignored entirely, and the local contacts are left untouched.
		if (Response.isSuccessful(response)) {
			try {
				DBService dbService = new DBService();
				JSONObject resultObject = new JSONObject(
						response.getResponseString());
				JSONArray jsonArray = resultObject.getJSONArray("userInfoList");
				int size = jsonArray.length();
				for (int index = 0; index < size; index++) {
					JSONObject contactJsonObject = jsonArray.getJSONObject(index);
					ContactEntity contactEntity = new ContactEntity(contactJsonObject);
					dbService.insertOrUpdateContact(contactEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} 
	}
}
