/*
 * Handles the reply to the conditions request by emptying the four shared static lists of
 * ConditionsScreening and refilling them through owner.parseConditions from one of three JSON
 * sources. A 200 reply is saved to the owner's preferences under "SPConditionsScreening" and then
 * parsed. Any other status parses the last saved reply, or a built-in default JSON if nothing was
 * ever saved. An exception is printed and leaves the lists filled only as far as parsing got.
 */
package com.seltavio.daboo.request;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class ConditionsResponseCallback implements HttpResponseForNetCallBack{
	final ConditionsScreening owner;
	ConditionsResponseCallback(ConditionsScreening owner){
		this.owner=owner;
	}
	@Override
	public void OnResponseCallback(ResponseForNet message) {
		try {
			// Clearing comes first because parseConditions only appends; without it each reply
			// would add a second copy of every entry.
			ConditionsScreening.distanceTypes.clear();
			ConditionsScreening.sortTypes.clear();
			ConditionsScreening.categoryTypes.clear();
			ConditionsScreening.categoryTypesCopy.clear();
			if (message.getResponseStatus() == 200) {
				if(owner.preferences!=null){
					SharedPreferences.Editor editor = owner.preferences.edit();
					editor.putString("SPConditionsScreening", message.getResponseJSON());
					editor.commit();
				}
				
				JSONObject response = JSONObject.parseObject(message.getResponseJSON()); 
				owner.parseConditions(response,  ConditionsScreening.distanceTypes, ConditionsScreening.categoryTypes, ConditionsScreening.sortTypes,ConditionsScreening.categoryTypesCopy);
				
			} else {
				// A non-200 status falls back to the copy cached by an earlier successful reply,
				// so the lists keep the server's last known options.
				String conditionsJSONResponse = owner.preferences.getString("SPConditionsScreening", null);
				
				if(conditionsJSONResponse!=null) {
					JSONObject response = JSONObject.parseObject(conditionsJSONResponse); 
					owner.parseConditions(response,  ConditionsScreening.distanceTypes, ConditionsScreening.categoryTypes, ConditionsScreening.sortTypes,ConditionsScreening.categoryTypesCopy);
				} else {
					// Default options in fastjson's single-quoted form, with the same Data.Result
					// shape of nears, sorts and category arrays that parseConditions reads.
					owner.parseConditions(JSONObject.parseObject("{'Data':{'Result':{'meassage':'OK','nears':[{'target':'500','text':'500米'},{'target':'1000','text':'1000米'},{'target':'1500','text':'1500米'},{'target':'2000','text':'2000米'},{'target':'5000','text':'5000米'},{'target':'10000','text':'10000米'}],'sorts':[{'target':'star','text':'推荐排序'},{'target':'dist','text':'距离最近'},{'target':'valua','text':'评价最高'}],'category':[{'target':'0','text':'全部'},{'target':'star','text':'美食'},{'target':'dist','text':'购物'},{'target':'valua','text':'休闲娱乐'},{'target':'dist','text':'生活服务'},{'target':'dist','text':'酒店'},{'target':'dist','text':'旅游'},{'target':'dist','text':'教育'},{'target':'dist','text':'丽人'},{'target':'dist','text':'家装'},{'target':'dist','text':'电影'},{'target':'dist','text':'其它'}],'status':{'code':'0','message':'正常返回'}}}}"), 
							ConditionsScreening.distanceTypes, 
							ConditionsScreening.categoryTypes, 
							ConditionsScreening.sortTypes,
							ConditionsScreening.categoryTypesCopy);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
