/*
 * Attached to EditInfoActivity's text field; only afterTextChanged does any work.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the nickname on one line: typed or pasted line breaks are removed.
 */
class NickTextWatcher implements TextWatcher {
	private final EditInfoActivity activity;

	NickTextWatcher(EditInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Walks backwards so a deletion doesn't shift characters not yet visited. Clamping to
		// s.length() keeps i in range when the text has shrunk meanwhile, as a nested
		// afterTextChanged call from delete can cause.
		for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
			if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
				s.delete(i, i + 1);
			}
		}
	}
}
