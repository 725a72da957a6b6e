package com.seltavio.daboo.nearby;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

/**
 * Applies the group lookup response to the fragment: ids, red packet view and group info
 * visibility.
 */
class GroupInfoCallback implements ResponseCallback {
    final FindFragment fragment;

    GroupInfoCallback(FindFragment fragment) {
        this.fragment = fragment;
    }

    public void OnResponseCallback(Response response) {
        Log.i("devuser", response.getResponseString());
        // Failure hides group info. Success shows it even when groupId is empty, but the click
        // handler, red packet view and group load are set up only for a non-empty id.
        if (Response.isSuccessful(response)) {
            try {
                JSONObject object = JSON.parseObject(response.getResponseString());
                this.fragment.groupId = object.getString("groupId");
                this.fragment.shopId = object.getString("businessId");
                int red = object.getIntValue("redPack");
                this.fragment.updateShopPageVisibility(true);
                if (!TextUtils.isEmpty(this.fragment.groupId)) {
                    this.fragment.newfindMsgLayout.setOnClickListener(new GroupChatClickListener(this));
                    // A redPack of zero, negative or missing (read as 0) hides the red packet
                    // view.
                    this.fragment.shopPageRedpackIv.setVisibility(red <= 0 ? View.GONE : View.VISIBLE);
                    this.fragment.loadConversation(this.fragment.groupId);
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        this.fragment.updateShopPageVisibility(false);
    }
}
