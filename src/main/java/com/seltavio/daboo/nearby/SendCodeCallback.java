/*
 * Turns the code-request response into a handler message. Success posts SEND_CODE_SUCCESS, which
 * starts the countdown. Failure posts ERROR_FROM_SERVER with the server's error message, or the
 * literal "208" for error code 208, so the handler shows the already-registered dialog instead of
 * a toast.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class SendCodeCallback implements ResponseCallback{
		final RegisterStep1Fragment fragment;
		SendCodeCallback(RegisterStep1Fragment f){fragment = f;}
		@Override
		public void OnResponseCallback(Response response) {
			if (Response.isSuccessful(response)) {
				Message msg = new Message();
				msg.what = RegisterStep1Fragment.SEND_CODE_SUCCESS;
				fragment.handler.sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.what = RegisterStep1Fragment.ERROR_FROM_SERVER;
				msg.obj = response.getErrorMessage();
				if ("208".equals(response.getErrorCode())) {
					msg.obj = "208";
				}
				fragment.handler.sendMessage(msg);
			}
		
		}
	}
