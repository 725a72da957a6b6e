/*
 * Keeps the MenuPopup header in step with the Session. Login and logout switch which header views
 * are visible, and user fetches or updates rewrite the phone number and integral text.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

class UserStateListener implements Session.OnLoginToLogOutListener {

	final MenuPopup popup;
	private final TextView notLoggedView;
	private final TextView usernameView;
	private final View integralContainer;
	private final Session session;
	private final TextView integralView;

	UserStateListener(MenuPopup menuPopup, TextView textNotLogged, TextView textUsername,
			View textIntegralContainer2, Session session, TextView textIntegral) {
		this.popup = menuPopup;
		this.notLoggedView = textNotLogged;
		this.usernameView = textUsername;
		this.integralContainer = textIntegralContainer2;
		this.session = session;
		this.integralView = textIntegral;
	}

	@Override
	public void OnGetUser(User user) {
		// A null user leaves the previous text in place.
		if (user != null) {
			usernameView.setText(user.getMobile());
			integralView.setText(String.valueOf(user.getIntegral()));
		}
	}

	@Override
	public void OnLogin() {
		// Reads isLogin from the session rather than assuming the event's outcome, so login and
		// logout make the same call.
		popup.updateLoginState(notLoggedView, usernameView, integralContainer, session.isLogin());
	}

	@Override
	public void OnLogout() {
		popup.updateLoginState(notLoggedView, usernameView, integralContainer, session.isLogin());
	}

	@Override
	public void OnUpDate() {
		// Takes the user from the session, unlike OnGetUser, which receives it as a parameter.
		User user = session.getUser();
		usernameView.setText(user.getMobile());
		integralView.setText(String.valueOf(user.getIntegral()));
	}

}
