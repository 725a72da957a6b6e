/*
 * Session listener that rewrites an IntegralPanel's integral text on each update; login, logout
 * and user events are ignored.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;

class IntegralUpdateListener implements Session.OnLoginToLogOutListener {
	final IntegralPanel panel;
	private final Session session;

	IntegralUpdateListener(IntegralPanel integralPanel, Session session) {
		this.panel = integralPanel;
		this.session = session;
	}

	@Override
	public void OnGetUser(User user) {
	}

	@Override
	public void OnLogin() {
	}

	@Override
	public void OnLogout() {
	}

	@Override
	public void OnUpDate() {
		// A logged-out session clears the text instead of keeping the previous user's value.
		if (session.isLogin()) {
			User user = session.getUser();
			panel.integralView.setText(String.valueOf(user.getIntegral()));
		} else {
			panel.integralView.setText("");
		}
	}
}
