/*
 * Turns a chat history response into preview entries for ShopPageActivity. Each entry of
 * chatLogList is parsed into an OOChatMessage. Audio, image, card and coupon messages become fixed
 * placeholder text, and other types are formatted by IMUtils.formatMessage. The icon is the
 * signed-in user's avatar for their own messages and the message logo otherwise. The loading view
 * is then hidden and the empty layout toggled.
 */
package com.seltavio.daboo.activity;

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

class ShopChatLoadCallback implements ResponseCallback {
    ShopChatLoadCallback(ShopPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(Response response) {
        JSONArray cacheArr;
int count;
        try {
            // An unsuccessful response adds nothing, but the loading and empty-state updates below
            // still run.
            if (Response.isSuccessful(response)) {
                Log.i("zhangsan", "\u6d88\u606f\u83b7\u53d6\u6210\u529f");
    
                JSONObject chatObject = JSON.parseObject(response.getResponseString());
                cacheArr = chatObject.getJSONArray("chatLogList");
                for (count = 0; count < cacheArr.size(); count++) {
                    TempMessage tempMsg = new TempMessage();
    
                    JSONObject jObject = cacheArr.getJSONObject(count);
                    OOChatMessage ooMessage = OOMessagePullParser.parse(jObject.getString("data"));
                    String type = ooMessage.getType();
                    
                    if(type.equals("audio/3gp")){
                        tempMsg.setMsg(activity.getResources().getString( R.string.audio_type));
                    }else if(type.equals("image/*")){
                        tempMsg.setMsg(activity.getResources().getString( R.string.image_type));
                    }else if(type.equals("application/card")){
                        tempMsg.setMsg(activity.getResources().getString( R.string.card_type));
                    }else if(type.equals("application/coupon")){
                        // The coupon placeholder is wrapped in square brackets and read from
                        // globalContext. The other placeholders come from the activity's
                        // resources.
                        String msg = "["+activity.globalContext.getString( R.string.coupon_message)+"]";
                        tempMsg.setMsg(msg);
                    }else{
                      tempMsg.setMsg(IMUtils.formatMessage(activity.globalContext, ooMessage.getBody(), type));  
                    }
                   
                    String from = jObject.getString("from");
                    // When the sender is empty, no icon URL is set on the entry.
                    if (!TextUtils.isEmpty(from)) {
                        if (from.equals(activity.session.getUserId()))
                            tempMsg.setIconUrl(activity.session.getUser().getHeadurl());
                        else
                            tempMsg.setIconUrl(ooMessage.getLogo());
                    }
    
                    activity.tempMessages.add(tempMsg);
                }
            }
    
            activity.setLoadingVisible(false);
    
            if (activity.tempMessages.size() == 0)
                activity.emptyLayout.setVisibility(View.VISIBLE);
            else
                activity.emptyLayout.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ShopPageActivity activity;
}
