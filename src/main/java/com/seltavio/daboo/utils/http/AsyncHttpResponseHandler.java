/*
 * Routes each ResponseCallback reply to exactly one of two abstract hooks, chosen by
 * Response.isSuccessful; subclasses supply both hooks.
 */
package com.seltavio.daboo.utils.http;

import com.seltavio.daboo.callback.ResponseCallback;

/**
 * An open-API reply split into success and failure.
 */
public abstract class AsyncHttpResponseHandler implements ResponseCallback {

	public abstract void onSuccess(Response response);

	public abstract void onFailure(Response response);

	@Override
	public void OnResponseCallback(Response response) {
		if (Response.isSuccessful(response)) {
			onSuccess(response);
		} else {
			onFailure(response);
		}
	}
}
