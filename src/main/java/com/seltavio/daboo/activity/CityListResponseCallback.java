/*
 * Turns the city-list HTTP reply into city holders and hands them to the activity. Only a 200
 * status whose body has a non-null Data object reaches showCities; any other reply is dropped with
 * no feedback.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;

class CityListResponseCallback implements AsyncHttpHelp.HttpResponseForNetCallBack
{
    final CurrentCityActivity activity;

    CityListResponseCallback(CurrentCityActivity activity)
    {
        this.activity = activity;
    }

    public void OnResponseCallback(ResponseForNet response)
    {
    	  if(response.getResponseStatus()==200)
      	{
      		String json = response.getResponseJSON();
      		JSONObject resultJson = JSONObject.parseObject(json);
      		// Expected shape: Data.Result is an array of objects, each with a cityname string.
      		JSONObject dataJson = resultJson.getJSONObject("Data");
      		if(dataJson!=null)
      		{
      			ArrayList<CityItem> items = new ArrayList<CityItem>();
      			JSONArray cityList = dataJson.getJSONArray("Result");
     		 	// Entries are added in array order, so the rows keep the server's order.
     		 	for(int i=0;i<cityList.size();i++)
     		 	{
     		 		JSONObject cityJson = cityList.getJSONObject(i);
     		 		CityItem item = new CityItem(this.activity);
     		 		item.setCityName(cityJson.getString("cityname"));
     		 		items.add(item);
     		 	}
     		 	this.activity.showCities(items);
      		}
      }
    }
}
