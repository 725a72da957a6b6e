/*
 * Reacts to session changes by reloading the chat through initData(false) on both login and
 * logout; profile updates and user fetches are ignored.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.seltavio.daboo.entity.Session.OnLoginToLogOutListener;
import com.seltavio.daboo.entity.User;

class GroupchatSessionListener implements OnLoginToLogOutListener {

	final GroupchatActivity activity;

	GroupchatSessionListener(GroupchatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnUpDate() {
	}

	@Override
	public void OnLogout() {
		activity.initData(false);
	}

	@Override
	public void OnLogin() {
		activity.initData(false);
	}

	@Override
	public void OnGetUser(User user) {
	}

}
