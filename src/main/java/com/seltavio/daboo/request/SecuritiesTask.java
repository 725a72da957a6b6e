/*
 * Fetches entries from ServerUrls.vouchersUrl plus a caller-given path in the background and
 * parses them into KimsSecuritiesEntity objects. requestSecurities posts the first Bundle's keys
 * with the session token. onPostExecute hands the reply to parseSecurities, which sets the
 * ApiResult code, tags it with the constructor's resultTag and calls the callback whenever one is
 * set.
 */
package com.seltavio.daboo.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.KimsSecuritiesEntity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class SecuritiesTask extends AsyncTask{
	
	private Context context;
	private SecuritiesCallback callback;
	private String sourceId;
	private String path;
	/**
	 * Echoed back as result.extraCount on every reply, success or failure.
	 */
	private int resultTag = 0;

	public SecuritiesTask(Context context, SecuritiesCallback callback,int resultTag, String sourceId, String path) {
		super();
		this.context = context;
		this.callback = callback;
		this.sourceId = sourceId;
		this.path = path;
		this.resultTag = resultTag;
	}

	protected ResponseMessage requestSecurities(Bundle... params) {
		// path is appended as is, with no separator added.
		String url = ServerUrls.vouchersUrl+path;
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		
		// Only the first Bundle is read, so doInBackground must be given at least one element or
		// params[0] throws.
		Set<String> keySet = params[0].keySet();
		for (String key : keySet) {
			parameters.add(new BasicNameValuePair(key,params[0].getString(key)));
		}
		
		return AndroidHttpHelp.getDataByPostMethod(url, parameters, Session.getInstance(context).getToKen());
	}
	
	protected void parseSecurities(ResponseMessage response) {
		super.onPostExecute(response);
		
		ApiResult result = new ApiResult();
		result.extraCount = this.resultTag;
		
		ArrayList<KimsSecuritiesEntity> kimsSecuritiesEntities = new ArrayList<KimsSecuritiesEntity>();
		KimsSecuritiesEntity vouchersEntity = null;
		try {
		if(ResponseMessage.isSuccessful(response)) {
				result.resultCode = 3841;
				
				// The list sits directly under a lowercase "data" array, and each element nests
				// its main fields in a "vc" object beside its status fields.
				JSONArray jsonArray = response.getResponseJSON().getJSONArray("data");
				
				for (int i=0; i < jsonArray.size(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					JSONObject cpObject = jObject.getJSONObject("vc");
					
					vouchersEntity = new KimsSecuritiesEntity();
					
					vouchersEntity.setMerchantsName(cpObject.getString("Title"));
					
					vouchersEntity.setAmountString(cpObject.getString("Denomination"));
					
					vouchersEntity.setConditionsUseString(cpObject.getString("Remark"));
					
					vouchersEntity.setPeriodValidityString(cpObject.getString("ETime"));
					
					vouchersEntity.setcUrl(cpObject.getString("CUrl"));
					
					vouchersEntity.setvUrl(cpObject.getString("vUrl"));
					
					// Type is set only when present, so otherwise the entity keeps its own
					// default.
					if(cpObject.getString("Type")!=null){
						vouchersEntity.setType(cpObject.getString("Type"));
					}
					
					String cStatus = jObject.getString("CStatus");
					String IsPast = cpObject.getString("IsPast");
					String bStatus =  jObject.getString("BStatus");
					
					// Validity type is 63 when CStatus and BStatus are both "1"; otherwise 79 when
					// IsPast is "1", else 31. A missing CStatus or BStatus gives 31 without
					// checking IsPast. For example, CStatus "1", BStatus "0" and IsPast "1" give
					// 79.
					if(cStatus!=null&&bStatus!=null) {
						if("1".equals(cStatus)&&"1".equals(bStatus)) {
							vouchersEntity.setPeriodValidityType(63);
						} else {
							if("1".equals(IsPast)){
								vouchersEntity.setPeriodValidityType(79);
							}else{
								vouchersEntity.setPeriodValidityType(31);
							}
						}
					} else {
						vouchersEntity.setPeriodValidityType(31);
					}

					vouchersEntity.setbId(jObject.getString("BId"));
					vouchersEntity.setuId(jObject.getString("UId"));
					vouchersEntity.setuName(jObject.getString("UName"));
					vouchersEntity.setvId(jObject.getString("VId"));
					vouchersEntity.setbLogo(jObject.getString("BLogo"));
					
					vouchersEntity.setbName(jObject.getString("BName"));
					
					vouchersEntity.setCodeID(jObject.getString("CodeID"));
					
					kimsSecuritiesEntities.add(vouchersEntity);
				}
			}
			
			else if(response!=null&&!TextUtils.isEmpty(response.getErrorMsg())){
					// The toast shows only getErrorMsg; a failure with an empty error message sets
					// no code and shows nothing.
					result.resultCode = 3842;
					Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
			 }
		
		} catch (Exception e) {	
			// Entities parsed before the exception stay in the list and still reach the callback.
			result.resultCode = 3844;
        }

		if (callback != null) {
			callback.onSecuritiesLoaded(result, kimsSecuritiesEntities);
		}
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		// The varargs array is copied into a Bundle[], with the request Bundle at index 0.
		ResponseMessage message = requestSecurities(java.util.Arrays.copyOf(params, params.length, Bundle[].class));
		return message;
	}

	@Override
	protected void onPostExecute(Object result) {
		parseSecurities((ResponseMessage) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
