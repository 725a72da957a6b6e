/*
 * Parses contact search results from the reply's list array into SearchContactBean objects and
 * posts the list to a handler. Each result is marked with type "1". The message has what 1 on
 * success, or what 2 on failure.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.SearchContactBean;
import com.seltavio.daboo.utils.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchContactCallback implements ResponseCallback {
    private final Handler handler;

    SearchContactCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        if (Response.isSuccessful(response)) {
            // obtainMessage(1) presets what to success; it is overwritten only if parsing fails.
            final Message msg =
                    handler.obtainMessage(1);

            try {
                JSONObject contentObject = new JSONObject(response.getResponseString());
                List<SearchContactBean> list = new ArrayList<SearchContactBean>();
                JSONArray memberArray = contentObject
                        .getJSONArray("list");
                if (memberArray != null) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        JSONObject item = memberArray.getJSONObject(i);
                        // Each item is turned back into a JSON string and read through
                        // readFromJSONString, rather than being built from the JSONObject
                        // directly.
                        SearchContactBean searchContactBean = SearchContactBean.readFromJSONString(item.toString(),SearchContactBean.class, true);
                        // Every result from this search is tagged with type "1" before it reaches
                        // the receiver.
                        searchContactBean.setType("1");
                        list.add(searchContactBean);
                    }
                }

                msg.obj = list;
            } catch (JSONException e) {
                // On a parse error what becomes 2 and obj is left unset. The finally block still
                // sends the message.
                msg.what = 2;
                e.printStackTrace();
            } finally {
                msg.sendToTarget();
            }
        } else {
            final Message msg =
                    handler.obtainMessage(2);

            // Server failures carry the error text as obj.
            msg.obj = response.getErrorMessage();
            msg.sendToTarget();
        }
    }
}
