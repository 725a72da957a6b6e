/*
 * Replaces host.attentionIds with the followed ids from a follow-list response. On status 200 the
 * set is cleared and refilled from Data.GuanZhu, parsed as a Set<String> through
 * FollowSetTypeReference. A parse error leaves the set empty, and other statuses leave it
 * unchanged. updateAttentionButton runs either way.
 */
package com.seltavio.daboo.nearby;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.Set;

class FollowListCallback implements HttpResponseForNetCallBack {

	final MainShopFragment host;
	
	FollowListCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(ResponseForNet httpResponse) {
		if (httpResponse.getResponseStatus() == 200) {
			host.attentionIds.clear();
			try {
				JSONObject dataObject = (JSONObject)JSON.parseObject(httpResponse.getResponseJSON()).get("Data");
				String follows = dataObject.getJSONArray("GuanZhu").toJSONString();
				Set<String> ids = JSONObject.parseObject(follows, new FollowSetTypeReference(this));
				host.attentionIds.addAll(ids);
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		} 
		
		host.updateAttentionButton();
		
	}

}
