/*
 * Loads surrounding types from a router endpoint, caches them in a static list shared by all
 * instances, and reports a filtered copy to a SurroundingTypeCallback. requestSurroundingTypes
 * sends a request only when nothing is cached or reloadNeeded is true, clearing reloadNeeded
 * before sending. Otherwise it returns null, and parseSurroundingTypes then serves the cache.
 * toggleValues copies between each cached bean's target and value, in a direction set by
 * deviceConnected.
 */
package com.seltavio.daboo.request;

import com.seltavio.daboo.utils.ServerUrls;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class SurroundingTypeTask extends AsyncTask {

	private SurroundingTypeCallback callback;

	private String routerUrl = ServerUrls.route("http://scan.hotspot.example/forward/api/rest/router");

	/**
	 * Chooses which cached types are reported: 3745 keeps value "1", 4081 keeps value "0" and 1042
	 * keeps all. It starts at 1042 and no method here changes it.
	 */
	private int filterType = 1042;

	/**
	 * Public and static so other code can force the next task to refetch. It is reset to false as
	 * soon as a request is sent, even if that request later fails.
	 */
	public static boolean reloadNeeded = true;

	/**
	 * Replaced only by a successful reply whose errorCount is not above 0; any other reply keeps
	 * the previous cache, which is then still reported.
	 */
	private static ArrayList<SurroundingTypeBean> surroundingTypes;

	public SurroundingTypeTask() {

	}
	
	public SurroundingTypeTask(SurroundingTypeCallback callback) {
		this.callback = callback;
		
	}

	/**
	 * With true, value takes target's current string; with false, target is restored from value.
	 * For example, target "1" saved by true and later set to "0" is put back to "1" by false.
	 */
	public static void toggleValues(boolean deviceConnected){
		if(surroundingTypes!=null){
			for(SurroundingTypeBean type: surroundingTypes){
				if(deviceConnected){
					type.setValue(type.getTarget()); 
				}else{
					type.setTarget(type.getValue());
				}
			}
		}
	}
	protected ResponseMessage requestSurroundingTypes(Bundle... params) {

		// 已有缓存且无需刷新时不再请求
		if (surroundingTypes == null || reloadNeeded) {

			reloadNeeded = false;

			Map<String, String> parameters = new HashMap<String, String>();

			Set<String> keySet = params[0].keySet();
			for (String key : keySet) {
				parameters.put(key, params[0].getString(key));
			}

			// The parameters are converted with the router method name and posted to routerUrl
			// with no token.
			List<BasicNameValuePair> processParamsByJavaInterfaceOldKey = AndroidHttpHelp
					.processParamsByJavaInterfaceOldKey(parameters,
							"seltavio.router.elec.fence.rss.seller.get");
			return AndroidHttpHelp.getDataByPostMethod(routerUrl,
					processParamsByJavaInterfaceOldKey);

		}

		return null;
	}

	protected void parseSurroundingTypes(ResponseMessage response) {

		super.onPostExecute(response);

		ApiResult result = new ApiResult();

		ArrayList<SurroundingTypeBean> surroundingTypeBeans = new ArrayList<SurroundingTypeBean>();
		
		// 获取周边title数据
		if (response != null) {
			try {
				if (ResponseMessage.isSuccessful(response)) {

					JSONObject responseJSON = response.getResponseJSON();

					// errorCount must be a numeric string; a missing or non-numeric value throws
					// and gives 3844 before the cache check.
					if (Integer.parseInt(responseJSON.getString("errorCount")) > 0) {

						result.resultCode = 3842;

						JSONArray errInfoOArray = responseJSON
								.getJSONArray("errInfoList");
						for (int i = 0; i < errInfoOArray.size(); i++) {
							JSONObject jObject = errInfoOArray
									.getJSONObject(i);
							// Each error overwrites description, so only the last entry's JSON is
							// kept.
							result.description = jObject.toJSONString();
						}

					} else {

						result.resultCode = 3841;

						// The cache is replaced before the entries are parsed, so an exception
						// partway leaves it holding only the entries read so far.
						surroundingTypes = new ArrayList<SurroundingTypeBean>();

						JSONArray sellerInfoAarray = responseJSON
								.getJSONArray("sellerInfoList");
						for (int i = 0; i < sellerInfoAarray.size(); i++) {
							SurroundingTypeBean surroundingTypeBean = new SurroundingTypeBean();
							JSONObject jObject = sellerInfoAarray
									.getJSONObject(i);
							surroundingTypeBean.setId(jObject
									.getInteger("id"));
							surroundingTypeBean.setTypeName(jObject
									.getString("name"));
							surroundingTypeBean.setBackgroundColor(jObject
									.getString("color"));
							surroundingTypeBean.setTypeImagUrl(jObject
									.getString("url"));

							if (jObject.getString("pessColor") != null) {
								surroundingTypeBean.setPessBackgroundColor(jObject
										.getString("pessColor"));
							}

							surroundingTypeBean.setValue(jObject
									.getString("isRss"));
							// target starts equal to isRss, the same string toggleValues saves and
							// restores.
							surroundingTypeBean.setTarget(surroundingTypeBean.getValue());
							surroundingTypes.add(surroundingTypeBean);
						}
					}
				} else {

					result.resultCode = 3842;
					result.description = response.getErrorMsg();
				}

			} catch (Exception e) {
				result.resultCode = 3844;
			}
		}
		
		// Whenever a cache exists, the code is forced to 3841, overriding any 3842 or 3844 set
		// above for this reply, so callers see the cached list as a success.
		if (surroundingTypes != null) {

			result.resultCode = 3841;

			switch (filterType) {

			case 3745:

				for (SurroundingTypeBean type : surroundingTypes) {
					if ("1".equals(type.getValue())) {
						surroundingTypeBeans.add(type);
					}
				}

				break;

			case 4081:

				for (SurroundingTypeBean type : surroundingTypes) {
					if ("0".equals(type.getValue())) {
						surroundingTypeBeans.add(type);
					}
				}

				break;

			case 1042:

				surroundingTypeBeans.addAll(surroundingTypes);

				break;
			}
		}

		// 回调方法
		if (callback != null) {
			// surroundingTypeBeans holds the same bean objects as the cache, so a callback that
			// changes them also changes the cache.
			callback.onLoaded(result, surroundingTypeBeans);
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		ResponseMessage message = requestSurroundingTypes(java.util.Arrays.copyOf(params, params.length, Bundle[].class));
		return message;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null result from a skipped request goes straight to the cache path in
		// parseSurroundingTypes.
		parseSurroundingTypes((ResponseMessage) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
