/*
 * Loads a user's health history. buildRequest copies the loader arguments into a string map, adds
 * clientID and posts the map as the named history-data call to the open API. parseResponse turns
 * each element of userHealthList into a UserHealthInfo holding the measured values, the indicator
 * types and the day as its create time.
 */
package com.seltavio.daboo.loader;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户健康历史数据
 */
public class UserHealthLoader extends BaseLoader<List<UserHealthInfo>> {

	public UserHealthLoader(Context context, Bundle params) {
		super(context, params);
	}

	@Override
	protected ResponseMessage buildRequest(Bundle params) {
		String url = ServerUrls.openApiUrl();
		Map<String, String> map = new HashMap<String, String>();
		for (String key : params.keySet()) {
			// timePeriod stays on the client and is not sent. type is held as an int and sent as
			// text, so 3 becomes "3", and a non-int value gives 0.
			if (!("timePeriod").equals(key)) {
				if ("type".equals(key)) {
					map.put(key, params.getInt(key) + "");
				} else {
					// Other keys are read as strings, so a non-string value becomes null in the
					// map.
					map.put(key, params.getString(key));
				}
			}
		}
		// MyEquipmentActivity's requests name no user: the logged-in user's id is sent for it.
		if (!map.containsKey("clientID")) {
			// A clientID given by the caller wins; the session's id fills only an absent key.
			map.put("clientID", Session.getInstance(getContext()).getUserId() + "");
		}
		return AndroidHttpHelp.getDataByPostMethod(url,
				AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.steelyard.history.data.get"));
	}

	@Override
	protected List<UserHealthInfo> parseResponse(JSONObject json) {
		ArrayList<UserHealthInfo> list = new ArrayList<UserHealthInfo>();
		JSONArray jsonArray = null;
		try {
			// A missing or non-array userHealthList leaves jsonArray null, and the method returns
			// an empty list instead of failing the load.
			jsonArray = json.getJSONArray("userHealthList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = null;
				try {
					// An element that is not an object is skipped, and a failure while filling one
					// record drops only that record.
					jsonObject = jsonArray.getJSONObject(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (jsonObject != null) {
					try {
						UserHealthInfo userHealthInfo = new UserHealthInfo();
						// getDoubleValue and getIntValue give 0 for a missing key, so an absent
						// measurement reads as 0.
						userHealthInfo.setHeight(jsonObject.getDoubleValue("height"));
						userHealthInfo.setWeight(jsonObject.getDoubleValue("weight"));
						userHealthInfo.setBodyFat(jsonObject.getDoubleValue("bodyFat"));
						userHealthInfo.setWater(jsonObject.getDoubleValue("water"));
						userHealthInfo.setMuscle(jsonObject.getDoubleValue("muscle"));
						userHealthInfo.setBone(jsonObject.getDoubleValue("bone"));
						userHealthInfo.setCalorie(jsonObject.getDoubleValue("calorie"));
						userHealthInfo.setBmi(jsonObject.getDoubleValue("bmi"));
						userHealthInfo.setTchol(jsonObject.getDoubleValue("tchol"));
						userHealthInfo.setTrig(jsonObject.getDoubleValue("trig"));
						userHealthInfo.setChol(jsonObject.getDoubleValue("chol"));
						userHealthInfo.setHdl(jsonObject.getDoubleValue("hdl"));
						userHealthInfo.setLdl(jsonObject.getDoubleValue("ldl"));
						userHealthInfo.setWeightKBIType(jsonObject.getIntValue("weightKBIType"));
						userHealthInfo.setBodyFatKBIType(jsonObject.getIntValue("bodyFatKBIType"));
						userHealthInfo.setWaterKBIType(jsonObject.getIntValue("waterKBIType"));
						userHealthInfo.setMuscleKBIType(jsonObject.getIntValue("muscleKBIType"));
						userHealthInfo.setBoneKBIType(jsonObject.getIntValue("boneKBIType"));
						userHealthInfo.setBmiKBIType(jsonObject.getIntValue("bmiKBIType"));
						userHealthInfo.setBloodKBIType(jsonObject.getIntValue("bloodKBIType"));
						// The day string is stored as the create time without parsing.
						userHealthInfo.setCreateTime(jsonObject.getString("day"));
						list.add(userHealthInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

}
