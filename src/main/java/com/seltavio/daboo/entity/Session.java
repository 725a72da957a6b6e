/*
 * Loads the token, the stored user JSON and the flags once, in the private constructor, and serves
 * them from fields after that. The login flag and the token change only in memory until
 * updateLoginSharePre writes both, while the user, user name, password and registered flag are
 * committed as soon as they are set. Listeners sit in a list with its own lock and are called on a
 * copy, so a callback may add or remove listeners.
 */
package com.seltavio.daboo.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.seltavio.daboo.GlobalContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide login session. It is kept in SharedPreferences so that a login survives a
 * restart: the login phone and password (the keys LoginActicity reads), the token, the login flag
 * and the user as JSON. Listeners are told of login, logout, a loaded user and updates.
 */
public class Session {

	public interface OnLoginToLogOutListener {
		void OnLogin();

		void OnLogout();

		void OnGetUser(User user);

		void OnUpDate();
	}

	private static final String KEY_USER_NAME = "sessionUserName";
	private static final String KEY_PASSWORD = "sessionPassword";
	private static final String KEY_PASSWORD_DEL = "sessionPasswordDel";
	private static final String KEY_TOKEN = "sessionToken";
	private static final String KEY_LOGIN = "sessionLogin";
	private static final String KEY_USER = "sessionUser";
	private static final String KEY_REGISTERED = "sessionRegistered";

	private static Session instance;

	private final SharedPreferences sp;
	private final List<OnLoginToLogOutListener> listeners = new ArrayList<OnLoginToLogOutListener>();
	private final Gson gson = new Gson();
	private boolean login;
	private String token;
	private User user;
	private boolean registered;

	private Session(Context context) {
		// Only the application context's preferences are kept, so the singleton does not hold on
		// to the caller's context.
		sp = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
		token = sp.getString(KEY_TOKEN, null);
		String userJson = sp.getString(KEY_USER, null);
		if (userJson != null) {
			user = gson.fromJson(userJson, User.class);
		}
		// A login without its user cannot be shown, so it does not count.
		login = sp.getBoolean(KEY_LOGIN, false) && user != null;
		registered = sp.getBoolean(KEY_REGISTERED, false);
	}

	/**
	 * A null context uses the application, so getInstance(null) works once the app has started.
	 */
	public static synchronized Session getInstance(Context context) {
		// Only the first successful call uses its context. When both the argument and
		// GlobalContext.getInstance() are null, nothing is built and null is returned, and a later
		// call may still build the session.
		if (instance == null) {
			if (context == null) {
				context = GlobalContext.getInstance();
			}
			if (context != null) {
				instance = new Session(context);
			}
		}
		return instance;
	}

	public static void initSession(Context context) {
		getInstance(context);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		// Memory only: without updateLoginSharePre the stored flag comes back on the next start.
		this.login = login;
	}

	/** Persists the login flag and the token with it. */
	public void updateLoginSharePre(boolean login) {
		// The token comes from the field, so setToKen must run first; logout sets it to null, and
		// putString with null removes the stored token.
		sp.edit().putBoolean(KEY_LOGIN, login).putString(KEY_TOKEN, token).commit();
	}

	public String getToKen() {
		return token;
	}

	public void setToKen(String token) {
		this.token = token;
	}

	public User getUser() {
		return user;
	}

	/** Keeps and persists the user, then tells the listeners that a user is loaded. */
	public void setUser(User user) {
		this.user = user;
		saveUser();
		// Listeners hear OnGetUser only for a non-null user, but a null user is still saved, which
		// clears the stored JSON.
		if (user != null) {
			for (OnLoginToLogOutListener listener : copyListeners()) {
				listener.OnGetUser(user);
			}
		}
	}

	public String getUserId() {
		return user == null ? null : user.getUserID();
	}

	/** The login phone. */
	public String getUserName() {
		return sp.getString(KEY_USER_NAME, null);
	}

	public void setUserName(String userName) {
		sp.edit().putString(KEY_USER_NAME, userName).commit();
	}

	/** Saving a password marks it as kept, so the login screen fills it in. */
	public void setPassWrod(String password) {
		sp.edit().putString(KEY_PASSWORD, password).putBoolean(KEY_PASSWORD_DEL, false).commit();
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
		sp.edit().putBoolean(KEY_REGISTERED, registered).commit();
	}

	public void addLoginToLogOutListener(OnLoginToLogOutListener listener) {
		synchronized (listeners) {
			// A null listener, or one already present by equals, is ignored, so registering twice
			// still gives one callback.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeLoginToLogOutListener(OnLoginToLogOutListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** true tells every listener OnLogin, false OnLogout. */
	public void startLoginToLogOutListeners(boolean login) {
		for (OnLoginToLogOutListener listener : copyListeners()) {
			if (login) {
				listener.OnLogin();
			} else {
				listener.OnLogout();
			}
		}
	}

	/** Persists the (changed) user, then tells every listener OnUpDate. */
	public void startUpDate() {
		// saveUser serialises the object that getUser returned, so a caller changes its fields in
		// place and then calls this to persist and broadcast them.
		saveUser();
		for (OnLoginToLogOutListener listener : copyListeners()) {
			listener.OnUpDate();
		}
	}

	/** Clears the token and the login, persists that, then tells the listeners. */
	public void logout() {
		// Token first, because updateLoginSharePre writes whatever token the field holds at that
		// moment.
		setToKen(null);
		setLogin(false);
		updateLoginSharePre(false);
		startLoginToLogOutListeners(false);
	}

	private void saveUser() {
		// With a null user the key is removed, so on the next start the constructor finds no user
		// and reads login as false.
		sp.edit().putString(KEY_USER, user == null ? null : gson.toJson(user)).commit();
	}

	private List<OnLoginToLogOutListener> copyListeners() {
		synchronized (listeners) {
			// The snapshot is taken under the lock and the callbacks run outside it, so a listener
			// that removes itself does not break the loop.
			return new ArrayList<OnLoginToLogOutListener>(listeners);
		}
	}
}
