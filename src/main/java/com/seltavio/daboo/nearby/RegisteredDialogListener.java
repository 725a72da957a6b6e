/*
 * Handles the buttons of the already-registered dialog. Accept only closes it. Reject closes it
 * and, when showRegisteredDialog stored a non-empty phone number, opens the login screen with that
 * number passed as the login name extra.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.text.TextUtils;

import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.utils.DialogActionCallback;

class RegisteredDialogListener implements DialogActionCallback{
		final RegisterStep1Fragment fragment;
		RegisteredDialogListener(RegisterStep1Fragment f){
			fragment = f;
		}
		@Override
		public void onAccept() {
			fragment.registeredDialog.dismiss();
		}
		@Override
		public void onReject() {
			fragment.registeredDialog.dismiss();
			
			if (!TextUtils.isEmpty(fragment.registeredPhone)) {
				Intent intent = new Intent(fragment.getActivity(), LoginActicity.class);
				intent.putExtra(LoginActicity.LOGIN_NAME_EXTRA, fragment.registeredPhone);
				fragment. startActivity(intent);
			}
		}
	}
