/*
 * Turns the code-check response into a handler message. Success posts SAVE_USERINFO_SUCCESS, which
 * saves phone and password and advances the step. Failure posts ERROR_FROM_SERVER with the
 * server's message, which the handler shows as a toast before re-enabling the code controls.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class VerifyCodeCallback implements ResponseCallback{
		final RegisterStep1Fragment fragment;
		VerifyCodeCallback(RegisterStep1Fragment f){
			fragment = f;
		}
		@Override
		public void OnResponseCallback(Response response) {
			if (Response.isSuccessful(response)) {
				Message msg = new Message();
				msg.what = RegisterStep1Fragment.SAVE_USERINFO_SUCCESS;
				fragment.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = RegisterStep1Fragment.ERROR_FROM_SERVER;
				msg.obj = response.getErrorMessage();
				fragment.handler.sendMessage(msg);
			}
		}
	}
