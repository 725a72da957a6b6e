/*
 * Sends a router's e-fence seller list to the server on a background thread, then turns the reply
 * into an ApiResult on the UI thread. doInBackground builds the two form fields and wraps them in
 * the interface request. onPostExecute sorts the outcome into one of four codes and passes it to
 * the callback with request code 0.
 */
package com.seltavio.daboo.request;

import android.os.AsyncTask;
import android.os.Bundle;

import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the router's e-fence seller subscription (Bundle: equipmentId, sellerList "3,7") on the
 * scan router and reports an ApiResult.
 */
public class FenceUpdateTask extends AsyncTask<Bundle, Void, ResponseMessage> {

	private final PositionCallback callback;

	public FenceUpdateTask(PositionCallback callback) {
		this.callback = callback;
	}

	@Override
	protected ResponseMessage doInBackground(Bundle... params) {
		Map<String, String> fields = new HashMap<String, String>();
		// Both values come from the first Bundle only, and a missing key puts null into the map.
		fields.put("equipmentId", params[0].getString("equipmentId"));
		fields.put("sellerList", params[0].getString("sellerList"));
		return AndroidHttpHelp.getDataByPostMethod(
				ServerUrls.route("http://scan.hotspot.example/forward/api/rest/router"),
				AndroidHttpHelp.processParamsByJavaInterfaceOldKey(fields, "seltavio.router.elec.fence.rss.seller.update"));
	}

	@Override
	protected void onPostExecute(ResponseMessage response) {
		// No reply or a network error gives 3843, and a refusal gives 3842 with its text. Success
		// gives 3841, and an unreadable body gives 3844. A reply whose errorCount is above zero
		// also counts as a refusal, and takes its text from the first errInfoList entry's
		// errorDes.
		ApiResult result = new ApiResult();
		if (response == null || response.isNetError()) {
			result.resultCode = 3843;
		} else if (!ResponseMessage.isSuccessful(response)) {
			result.resultCode = 3842;
			result.description = response.getErrorMsg();
		} else {
			try {
				if (response.getResponseJSON().getIntValue("errorCount") > 0) {
					result.resultCode = 3842;
					result.description = response.getResponseJSON().getJSONArray("errInfoList").getJSONObject(0)
							.getString("errorDes");
				} else {
					result.resultCode = 3841;
				}
			} catch (Exception e) {
				result.resultCode = 3844;
			}
		}
		if (callback != null) {
			callback.onPositionResult(0, result);
		}
	}
}
