/*
 * Response handler that ignores the reply; ShopJoinCallback passes it to the group-property
 * request it sends.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class EmptyResponseCallback implements ResponseCallback {
	final ShopJoinCallback parent;
	EmptyResponseCallback(ShopJoinCallback parent) {
		this.parent=parent;
	}

	@Override
	public void OnResponseCallback(Response response) {
	}
}
