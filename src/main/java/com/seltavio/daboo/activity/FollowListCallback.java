/*
 * Rebuilds ShopPageActivity's set of followed shop ids from a response, then refreshes the follow
 * button. On a 200 status the set is cleared and refilled from the GuanZhu array inside Data,
 * which is parsed as a set of strings. A parse failure is printed and leaves the set empty.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.Set;

/**
 * @ClassName: FollowListCallback
 * @Description: 处理获取关注列表的回调
 */
class FollowListCallback implements HttpResponseForNetCallBack {
    FollowListCallback(ShopPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
        if (response.getResponseStatus() == 200) {
            activity.attendedShopIds.clear();
            try {
                JSONObject json = (JSONObject) JSON.parseObject(response.getResponseJSON()).get("Data");
                FollowSetTypeReference temp = new FollowSetTypeReference(this);
                Set elements = JSONObject.parseObject(json.getJSONArray("GuanZhu").toJSONString(), temp);
                
                activity.attendedShopIds.addAll(elements);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called for any status, so the button always reflects the current set, even when the
        // request failed.
        activity.updateAttentionButton();
    }

    final ShopPageActivity activity;
}
