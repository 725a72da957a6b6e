/*
 * Keeps the share button's enabled state in step with the typed password; only afterTextChanged
 * acts.
 */
package com.seltavio.daboo.nearby;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {
	final WifiShareFragment wifiShareFragment;

	PasswordTextWatcher(WifiShareFragment wifiShareFragment) {
		this.wifiShareFragment = wifiShareFragment;
	}

	// Enable sharing only when the password length suits the security type
	@Override
	public void afterTextChanged(Editable s) {
		// Disables for an empty but non-null SSID, for security 1 with no text, or for security 2
		// under 8 characters; for example, 7 characters disables it. Other security values need
		// only a non-empty SSID.
		if (((wifiShareFragment.ssid != null) && (wifiShareFragment.ssid
				.length() == 0))
				|| ((wifiShareFragment.security == 1) && (s.length() == 0))
				|| ((wifiShareFragment.security == 2) && (s.length() < 8))) {
			wifiShareFragment.shareButton.setEnabled(false);
		} else {
			wifiShareFragment.shareButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
