/*
 * Loads merchants near a location in the background and hands them to a MerchantCallback.
 * doInBackground takes a Bundle of request parameters, and requestMerchants adds city and an
 * optional geo value before posting. onPostExecute passes the reply to parseMerchants, which
 * builds Merchant objects, sets the ApiResult code and calls the listener whenever one is set. The
 * static formatDistance turns a merchant's "longitude,latitude" string into display text for its
 * distance from the app's current location.
 */
package com.seltavio.daboo.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.LocationCityHelper;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.utils.AppVersion;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantListTask extends AsyncTask {
	private static final String merchantUrl = ServerUrls.storeListV2Url;

	private Context context;
	private MerchantCallback listener;
	private LatLng location;
	/**
	 * Not assigned anywhere in this class, so it stays 0 and result.extraCount is 0.
	 */
	private int resultTag;
	/**
	 * Set by requestMerchants from location as longitude first, then latitude, the same order
	 * formatDistance expects.
	 */
	private String geoString;

	public MerchantListTask(Context context, LatLng location, MerchantCallback listener) {
		super();
		this.context = context;
		this.location = location;
		this.listener = listener;
	}

	/**
	 * Returns null when the string is empty, there is no location, or it does not split into
	 * exactly two parts. A non-numeric part throws NumberFormatException to the caller.
	 */
	public static CharSequence formatDistance(Context context, String merchantGeo) {
		BDLocation locationOwner = GlobalContext.getInstance().getLocation();
		CharSequence distance = null;
		if (!TextUtils.isEmpty(merchantGeo)) {

			if (locationOwner != null) {
				// merchantGeo 格式为 "经度,纬度"
				String[] split = merchantGeo.split(",");
				if (split != null && split.length == 2) {
					// The string holds longitude first, so split[1] is passed as the latitude and
					// split[0] as the longitude.
					double disD = LocationCityHelper.distanceBetween(locationOwner.getLatitude(), locationOwner.getLongitude(),
							Double.parseDouble(split[1]), Double.parseDouble(split[0]));
					String[] ss = context.getResources().getStringArray(R.array.distance);

					// Bands: with disD = 2500, 2500/1000 = 2.5 is not over 10 but is over 1, so
					// ss[1] is formatted with 2.5. With disD = 300, ss[2] gets 300, and 50 or less
					// gives the fixed ss[3].
					if (disD / 1000 > 10) {
						distance = ss[0];
					} else if (disD / 1000 > 1) {
						distance = String.format(ss[1], disD / 1000);
					} else if (disD > 50) {
						distance = String.format(ss[2], disD);
					} else {
						distance = ss[3];
					}
				}
			}
		}
		return distance;
	}

	public LatLng getLocation() {
		return location;
	}

	/**
	 * Asks on the task's thread (the async client needs a looper thread), so the reply reaches
	 * parseMerchants through onPostExecute.
	 */
	protected ResponseMessage requestMerchants(Bundle... params) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		Set<String> keySet = params[0].keySet();
		for (String key : keySet) {
			// Each key is read with getString, so a non-string Bundle value is sent as null.
			parameters.add(new BasicNameValuePair(key, params[0].getString(key)));
		}
		// city, and geo when a location is known, are appended after the caller's keys. A Bundle
		// key of the same name is not removed, so both values would be sent.
		parameters.add(new BasicNameValuePair("city", GlobalContext.getInstance().getAddress()));
		if (location != null) {
			geoString = location.longitude + "," + location.latitude;
			parameters.add(new BasicNameValuePair("geo", geoString));
		}
		String token = Session.getInstance(context).getToKen();
		// The same parameters go both to getRequestUrl, with the app version and the token (""
		// when null), and into the POST itself; the raw token, possibly null, is passed as the
		// last argument.
		return AndroidHttpHelp.getDataByPostMethod(AsyncHttpHelp.getRequestUrl(merchantUrl,
				AppVersion.getVersionName(context), parameters, token == null ? "" : token), parameters, token);
	}

	/**
	 * Result codes: 3841 once the reply counts as successful, 3842 when it failed with an error
	 * message, which is shown as a toast with getMessage preferred, and 3844 when any step throws.
	 * Merchants parsed before an exception are still passed to the listener.
	 */
	protected void parseMerchants(ResponseMessage response) {
		super.onPostExecute(response);

		ApiResult result = new ApiResult();
		result.extraCount = resultTag;

		ArrayList<Merchant> merchants = new ArrayList<Merchant>();
		Merchant merchant = null;
		try {
			if (ResponseMessage.isSuccessful(response)) {
				result.resultCode = 3841;

				// Data.Result must be an array; a missing key throws and yields 3844.
				JSONArray jsonArray = response.getResponseJSON().getJSONObject("Data").getJSONArray("Result");

				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);

					merchant = new Merchant();
					merchant.setImagUrl(jObject.getString("logo"));
					merchant.setName(jObject.getString("sname"));
					merchant.setType(jObject.getString("categlory"));
					// getFloatValue gives 0 for a missing servicestar instead of throwing.
					merchant.setScore(jObject.getFloatValue("servicestar"));
					merchant.setEvaluationNumber(jObject.getString("recommend"));
					merchant.setPlace(jObject.getString("businessCircle"));
					merchant.setTarget(jObject.getString("target"));

					String preferential = jObject.getString("promotion");
					// Empty pieces are skipped, so "1,,3" gives [1, 3]. A missing promotion gives an
					// empty list; a non-numeric one throws, giving 3844.
					String[] split = preferential == null ? new String[0] : preferential.split(",");
					ArrayList<Integer> preferentialList = new ArrayList<Integer>();
					for (int j = 0; j < split.length; j++) {

						if (!"".equals(split[j])) {
							preferentialList.add(Integer.valueOf(split[j]));
						}
					}
					merchant.setPreferentialList(preferentialList);

					// geo is read twice: here to store the coordinates, longitude first, and below
					// by formatDistance for the display text. A value that does not split into two
					// parts leaves the coordinates unset and the distance null.
					String geo = jObject.getString("geo");
					if (!TextUtils.isEmpty(geo)) {
						String[] split2 = geo.split(",");
						if (split2 != null && split2.length == 2) {
							merchant.setLongitude(Double.valueOf(split2[0]));
							merchant.setLatitude(Double.valueOf(split2[1]));
						}

					}

					CharSequence formatDistance = formatDistance(context, jObject.getString("geo"));
					if (formatDistance != null) {
						merchant.setDistance(formatDistance.toString());
					}

					merchants.add(merchant);
				}
			}

			else if (response != null && !TextUtils.isEmpty(response.getErrorMsg())) {
				result.resultCode = 3842;

				if (response.getMessage() != null) {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			result.resultCode = 3844;
		}

		if (listener != null) {
			listener.onMerchantsLoaded(this, result, merchants);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Only params[0] is used, and it must be a Bundle or the cast throws on the background
		// thread.
		ResponseMessage message = requestMerchants((Bundle) params[0]);
		return message;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so the toast and the listener call in parseMerchants happen
		// there.
		parseMerchants((ResponseMessage) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
