/*
 * Replaces the locally stored group list with the one in the server reply, then notifies observers
 * of the message content URI so that views reading it reload. Nothing is reported on an
 * unsuccessful response or a parse error.
 */
package com.seltavio.daboo.request;

import android.content.ContentResolver;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.utils.http.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupListCallback implements ResponseCallback {
    @Override
    public void OnResponseCallback(Response response) {
        if (Response.isSuccessful(response)) {
            try {
                JSONObject respObject = new JSONObject(response.getResponseString());
                JSONArray groupsArray = respObject.getJSONArray("groupDtos");
                // The map is keyed by group id, so if the reply lists the same group twice, the
                // later entry wins.
                HashMap<String, GroupchatInfo> groups = new HashMap<String, GroupchatInfo>();
                if (groupsArray != null) {
                    for (int index = 0; index < groupsArray.length(); index++) {
                        JSONObject json = groupsArray.getJSONObject(index);
                        GroupchatInfo info = new GroupchatInfo(json, GlobalContext.getInstance(), "1");
                        groups.put(info.getGroupId(), info);
                    }

                    // The database is written only after the whole array has parsed, so a JSON
                    // error part way through leaves the stored groups unchanged.
                    DBService dbService = new DBService();
                    dbService.updataLocalGroupsDb(groups);// 将信息都更新到数据库
                    ContentResolver resolver = GlobalContext.getInstance().getContentResolver();
                    resolver.notifyChange(DabooMessage.MESSAGE_URI, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
