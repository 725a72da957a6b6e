/*
 * Shows a toast for the request's result. inform_success appears only when the response is
 * successful and its success count is above zero. Every other case, including success with zero
 * count, shows send_fail.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class InformResponseCallback implements ResponseCallback {

	final MainShopFragment host;
	
	InformResponseCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(Response httpResponse) {
		if (Response.isSuccessful(httpResponse)) {
			if (httpResponse.getSuccessCount() > 0) {
				host.toast(R.string.inform_success);
			} else {
				host.toast(R.string.send_fail);
			}
			
		} else {
			host.toast(R.string.send_fail);
		}
	}

}
