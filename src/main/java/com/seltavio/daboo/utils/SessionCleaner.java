/*
 * Resets the shared Session to logged out. The fields are cleared first and the listeners are told
 * last, so the listeners see a session that is already emptied.
 */
package com.seltavio.daboo.utils;

import android.content.Context;

import com.seltavio.daboo.entity.Session;

public class SessionCleaner {
	/** Logs out: drops token and user, stores the logged-out state and tells the listeners. */
	public static void clearSession(Context context) {
		Session session = Session.getInstance(context);
		session.setToKen(null);
		session.setLogin(false);
		session.setUser(null);
		session.updateLoginSharePre(false);
		session.startLoginToLogOutListeners(false);
	}
}
