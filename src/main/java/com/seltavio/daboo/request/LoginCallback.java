/*
 * Completes a login. From a successful reply it builds a User from the dbUserInfo object and
 * stores it with the token, password and user name in the shared Session. It then marks the
 * session logged in, starts the login listeners and signals the handler with what 888. Server
 * failures and any exception send what 444, the exception case with a generic network error
 * string. The handler may be null; the session is still updated, but nobody is told.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONObject;

class LoginCallback implements ResponseCallback {
	private final Handler handler;
	private final String password;
	private final String userName;

	LoginCallback(String password, String userName,
			Handler handler) {
		this.password = password;
		this.userName = userName;
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		try {
			if (Response.isSuccessful(response)) {
				JSONObject responseJson = new JSONObject(
						response.getResponseString());
					// userId and token come from the top level of the reply, not from dbUserInfo.
					// optString yields an empty string if either is absent.
					String userId = responseJson.optString("userId");
					String token = responseJson.optString("token");
					// getJSONObject throws when dbUserInfo is missing. That lands in the catch and
					// is reported as a network error.
					JSONObject userJson = responseJson
							.getJSONObject("dbUserInfo");
					Session sesion = Session.getInstance(GlobalContext
							.getInstance());
					User user = new User();
					user.setMobile(userJson.optString("phone"));
					user.setNickName(userJson.optString("nickName"));
					// Only the exact value "0" gives false. Any other value, including a missing
					// field read as "", gives true.
					user.setGender(!userJson.optString("gender", "").equals("0"));
					user.setCity(userJson.optString("area"));
					user.setBid(userJson.optString("bid"));
					user.setHeadurl(userJson.optString("logo"));
					user.setSignature(userJson.optString("introduction"));
					user.setIntegral(userJson.optInt("integral"));
					user.setUserID(userId);
					user.setBirthday(userJson.optString("birth"));
					// A missing or non-numeric money field falls back to 0.
					user.setMoney(userJson.optDouble("money",0));
					user.setGroudId(userJson.optString("groupId"));
					sesion.setToKen(token);
					sesion.setLogin(true);
					sesion.updateLoginSharePre(true);// 表明是登录的用户
					sesion.setUser(user);
					sesion.setPassWrod(password);
					sesion.setUserName(userName);
					// This runs last, after the token, user and credentials are in place, so
					// listeners see the completed session.
					sesion.startLoginToLogOutListeners(true);
					if (handler != null) {
						Message msg = new Message();
						msg.what = 888;
						handler.sendMessage(msg);
					}

			} else {
				Message msg = new Message();
				msg.what = 444;
				msg.obj = response.getErrorMessage();
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 444;
			msg.obj = GlobalContext.getInstance()
					.getResources().getString(R.string.network_is_error);
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

	}
}
