/*
 * Callback for an asynchronous HTTP reply that only writes the reply's string form to the debug
 * log, holding the MerchantListTask it was created for.
 */
package com.seltavio.daboo.request;

import com.avos.avoscloud.LogUtil;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class MerchantResponseCallback implements HttpResponseForNetCallBack {

	final MerchantListTask owner;

	MerchantResponseCallback(MerchantListTask owner) {
		this.owner = owner;
	}

	@Override
	public void OnResponseCallback(ResponseForNet message) {

		LogUtil.log.d("" + message);

	}
}
