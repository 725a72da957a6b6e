/*
 * Searches for a user by the phone number typed on the add-friend screen when the keyboard's
 * search action fires.
 */
package com.seltavio.daboo.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.request.DabooRequests;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final AddFriendAcitivity activity;

	SearchEditorActionListener(AddFriendAcitivity aActivity) {
		activity = aActivity;
	}

	@Override
	public boolean onEditorAction(TextView aTextView, int aAction, KeyEvent arg2) {
		boolean returnValue = false;
		if (aAction == EditorInfo.IME_ACTION_SEARCH) {
			// A request is sent only for a logged-in session with non-empty input, and its result
			// goes to the activity's handler.
			if (Session.getInstance(activity).isLogin() && !TextUtils.isEmpty(activity.searchInput.getText().toString())) {
				activity.showSearchProgress();
				DabooRequests.searchUserByPhone(activity.searchInput.getText().toString(), activity.handler);
			}
			// The search action is reported as consumed even when no request is sent.
			returnValue = true;
		}
		return returnValue;
	}

}
