/*
 * onPreExecute fills args from EditUserInfoActivity on the main thread, and doInBackground turns
 * them into RequestParams through buildParams. onPostExecute posts the request and, on success,
 * writes the sent values into the session through saveToSession. The static put, buildParams and
 * saveToSession are shared with ImprovedUserInfoUpdateTask, so a change to them affects both
 * screens.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Submits the edited profile with the account screen's call, seltavio.user.daboo.update: nickName,
 * gender ("0" girl, "1" boy), birth (yyyy-MM-dd), area and, once cropped, the avatar as "logo".
 * Empty fields are left out. The form is read on the main thread, packed in the background, and
 * on success the session's User takes the sent values.
 */
class UserInfoUpdateTask extends AsyncTask<Void, Void, RequestParams> {

	private final EditUserInfoActivity activity;

	/**
	 * Also read by the reply callback; buildParams adds sessionKey to it.
	 */
	private final Map<String, String> args = new HashMap<String, String>();

	UserInfoUpdateTask(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		put(args, "nickName", activity.nickNameText.getText());
		put(args, "gender", activity.sexCode);
		put(args, "birth", activity.birthday);
		put(args, "area", activity.regionValue);
	}

	@Override
	protected RequestParams doInBackground(Void... none) {
		return buildParams(activity, args, activity.imageBytes);
	}

	@Override
	protected void onPostExecute(RequestParams params) {
		AsyncHttpHelp.post(true, ServerUrls.openApiUrl(), params, new ResponseCallback() {
			@Override
			public void OnResponseCallback(Response response) {
				// Success shows no toast here; a failure shows the server's message.
				if (Response.isSuccessful(response)) {
					saveToSession(activity, args, response);
				} else {
					activity.toast(response.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Skips null and empty values, so a field left blank is never sent and never overwritten in
	 * the session.
	 */
	static void put(Map<String, String> args, String key, CharSequence value) {
		if (!TextUtils.isEmpty(value)) {
			args.put(key, value.toString());
		}
	}

	static RequestParams buildParams(Context context, Map<String, String> args, byte[] logo) {
		// Called from doInBackground, where it reads the session token; sessionKey is not among
		// the keys saveToSession copies into the user.
		args.put("sessionKey", Session.getInstance(context).getToKen());
		RequestParams params = new RequestParams();
		if (logo != null) {
			// The part's file name is the current time in milliseconds followed by .jpg.
			params.put("logo", new ByteArrayInputStream(logo), System.currentTimeMillis() + ".jpg", "image/*");
		}
		try {
			// If building fails, an empty RequestParams is returned, and onPostExecute still posts
			// it.
			return AsyncHttpHelp.buildRequestParams(args, "seltavio.user.daboo.update", params);
		} catch (UnsupportedEncodingException e) {
			return new RequestParams();
		} catch (FileNotFoundException e) {
			return new RequestParams();
		}
	}

	/** As the account screen does after its update; the avatar URL comes from the reply. */
	static void saveToSession(Context context, Map<String, String> args, Response response) {
		Session session = Session.getInstance(context);
		User user = session.getUser();
		if (user == null) {
			return;
		}
		if (args.containsKey("nickName")) {
			user.setNickName(args.get("nickName"));
		}
		if (args.containsKey("gender")) {
			// "0" stores false and any other value stores true.
			user.setGender(!"0".equals(args.get("gender")));
		}
		if (args.containsKey("birth")) {
			user.setBirthday(args.get("birth"));
		}
		if (args.containsKey("area")) {
			user.setCity(args.get("area"));
		}
		// The reply is parsed as a JSON object; an absent or empty logoUrl keeps the old avatar
		// URL.
		String logoUrl = JSON.parseObject(response.getResponseString()).getString("logoUrl");
		if (!TextUtils.isEmpty(logoUrl)) {
			user.setHeadurl(logoUrl);
		}
		session.setUser(user);
		session.startUpDate();
	}
}
