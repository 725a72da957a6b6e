/*
 * Turns the classification list reply into two parallel lists on AllClassificationActivity and
 * publishes them to GlobalContext. For each first-level entry there is a one-item list holding
 * that entry and a list of its second-level entries padded to a multiple of four. The handler then
 * gets 100 on success, or 101 when the status is not 200 or Data is absent.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Classification;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;
import java.util.List;

class ClassificationListCallback implements HttpResponseForNetCallBack {
	final AllClassificationActivity activity;
	ClassificationListCallback(AllClassificationActivity activity) {
		this.activity = activity;
	}

	public void OnResponseCallback(ResponseForNet resultNet) {
		Message msg = new Message();
		if (resultNet.getResponseStatus() == 200) {
			JSONObject data = JSONObject.parseObject(
					resultNet.getResponseJSON()).getJSONObject("Data");
			// With no Data object, 101 is posted.
			if (data != null) {
				// Both outer lists are rebuilt on every successful reply, so index i in each list
				// refers to the same first-level entry.
				activity.topClassifications = new ArrayList<ArrayList<Classification>>();
				activity.subClassifications = new ArrayList<ArrayList<Classification>>();
				JSONArray arr = data.getJSONArray("Result");
				for (int i = 0; i < arr.size(); i++) {
					activity.cachedClassifications = new ArrayList<Classification>();
					activity.cachedSubClassifications = new ArrayList<Classification>();
					Classification item = new Classification();
					JSONObject obj = arr.getJSONObject(i);
					item.setName(obj.getJSONObject("FirstLevel").getString(
							"ItemName"));
					item.setId(obj.getJSONObject("FirstLevel").getString(
					"ItemID"));
					activity.cachedClassifications.add(item);
					
					int size = obj.getJSONArray("SecondLevel").size();
					// rows of four, padded with empty entries
					int row = (size % 4 == 0 ? 0 : 1) + size / 4;
					row += 0;
					JSONArray realData = obj.getJSONArray("SecondLevel");
					// For example, 6 second-level entries give row 1 + 1 = 2 and realSize 8, so
					// positions 6 and 7 are fillers; 8 entries give exactly 8, and 0 entries give
					// none.
					int realSize = row * 4;
					for(int j=0;j<realSize;j++){
						item = new Classification();
						// Filler entries have an empty name and id.
						if(j>=size){
							item.setName("");
							item.setId("");
						}else{
							JSONObject temp=realData.getJSONObject(j);
							item.setName(temp.getString("ItemName"));
							item.setId(temp.getString("ItemID"));
						}
						activity.cachedSubClassifications.add(item);
					}
					activity.topClassifications.add(activity.cachedClassifications);
					activity.subClassifications.add(activity.cachedSubClassifications);
				}
				GlobalContext.classificationList = activity.topClassifications;
				GlobalContext.subClassificationList = activity.subClassifications;
				// 100 is sent only after both GlobalContext fields point at the finished lists.
				activity.handler.sendEmptyMessage(100);
			} else {
				activity.handler.sendEmptyMessage(101);
			}
		} else {
			activity.handler.sendEmptyMessage(101);
		}
	}
}
