/*
 * Turns the server's registration reply into handler messages for the fragment and, on success,
 * fills the shared Session with the new user and marks it logged in. A successful reply sends
 * REGISTER_SUCCESS first and only then parses the body, so a later parse failure also sends
 * LOGIN_FAIL and both messages can reach the handler. A failed reply sends REGISTER_FAIL carrying
 * the server's error text.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONObject;

class RegisterResponseCallback implements ResponseCallback {
	final RegisterStep3Fragment f;

	RegisterResponseCallback(RegisterStep3Fragment fragment) {
		f = fragment;
	}

	@Override
	public void OnResponseCallback(Response response) {
		if (Response.isSuccessful(response)) {
			Message msg = new Message();
			msg.what = RegisterStep3Fragment.REGISTER_SUCCESS;
			f.handler.sendMessage(msg);

			try {

				JSONObject result = new JSONObject(response.getResponseString());
				String userId = result.optString("userId");
				JSONObject userInfo = result.getJSONObject("dbUserInfo");

				Session session = Session.getInstance(GlobalContext
						.getInstance());

				User u = new User();
				u.setMobile(userInfo.optString("phone"));
				u.setNickName(userInfo.optString("nickName"));
				// Gender "0" becomes false; any other value, including a missing field read as the
				// empty string, becomes true.
				u.setGender(userInfo.optString("gender", "").equals("0") ? false
						: true);
				u.setCity(userInfo.optString("area"));
				u.setBid(userInfo.optString("bid"));
				u.setHeadurl(userInfo.optString("logo"));
				u.setSignature(userInfo.optString("introduction"));
				u.setIntegral(userInfo.optInt("integral"));
				u.setUserID(userId);
				u.setBirthday(userInfo.optString("birth"));
				u.setMoney(userInfo.optDouble("money", 0));
				u.setGroudId(userInfo.optString("groupId"));
				session.setToKen(result.optString("token"));
				session.setLogin(true);
				session.updateLoginSharePre(true);
				session.setUser(u);
				// The stored credentials are the phone and password kept in static fields by the
				// first registration step, the same values sent in the register request.
				session.setPassWrod(RegisterStep1Fragment.savedPassword);
				session.setUserName(RegisterStep1Fragment.savedPhone);
				// A new account: AccountFragment shows its cash remark.
				session.setRegistered(true);
				session.startLoginToLogOutListeners(true);

			} catch (Exception ignore) {
				// Reached when the body is not valid JSON or lacks the dbUserInfo object; the user
				// then sees a generic login failure text.
				Message msg2 = new Message();
				msg2.what = RegisterStep3Fragment.LOGIN_FAIL;
				msg2.obj = GlobalContext
						.getInstance()
						.getResources()
						.getString(
								R.string.login_faild_message);
				f.handler.sendMessage(msg2);
			}
		} else {
			Message msg = new Message();
			msg.what = RegisterStep3Fragment.REGISTER_FAIL;
			msg.obj = response.getErrorMessage();
			f.handler.sendMessage(msg);
		}
	}
}
