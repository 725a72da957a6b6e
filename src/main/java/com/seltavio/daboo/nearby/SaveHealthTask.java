/*
 * Sends the fragment's health values to the server in the background and reconciles the session's
 * user with the result. On a positive successCount it copies birthday, target weight and sex from
 * the fragment into the user and marks it loaded. On a server-side error it shows the first error
 * and reapplies the user, so the fragment's fields fall back to the last saved values. A failed
 * request only shows its error message.
 */
package com.seltavio.daboo.nearby;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

class SaveHealthTask extends AsyncTask<Bundle, Void, ResponseMessage> {
    private final Session session;

	SaveHealthTask(HealthSettingsFragment healthSettingsFragment, Session session) {
		this.fragment = healthSettingsFragment;
		this.session = session;
	}

	@Override
	protected ResponseMessage doInBackground(Bundle... params) {
        return requestSave(params);
	}

	protected void onPostExecute(ResponseMessage result) {
		handleSaveResult(result);
	}

	protected ResponseMessage requestSave(Bundle... params) {
		Map<String, String> m = new HashMap<String, String>();
		for (String key : params[0].keySet()) {
			m.put(key, params[0].getString(key));
		}
		List<BasicNameValuePair> p = AndroidHttpHelp.processParamsByJavaInterface(m, "seltavio.steelyard.basic.data.set");
		return AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiUrl(), p);
	}

	protected void handleSaveResult(ResponseMessage result) {
		if (ResponseMessage.isSuccessful(result)) {
			JSONObject data = result.getResponseJSON();
			int i = Integer.parseInt(data.getString("successCount"));
			User user = session.getUser();
			if (i > 0) {
				if (user != null) {
					// The birthday goes back into the user in the same yyyyMMdd form that
					// applyUser parses, since birthdayFormat is shared.
					if (fragment.birthday == null) {
						user.setBirthday(null);
					} else {
						user.setBirthday(fragment.birthdayFormat.format(fragment.birthday.getTimeInMillis()));
					}
					user.setTargetWeight(fragment.targetWeight);
					user.setSex(fragment.sex);
					user.setHasLoadHealth(true);
				}
			} else {
				JSONArray errs = result.getResponseJSON().getJSONArray("errInfoList");
				JSONObject err = (JSONObject) errs.get(0);
				fragment.toast(err.getString("errorDes"));
				// applyUser ignores a null user, so in that case the fragment keeps its unsaved
				// values.
				fragment.applyUser(user);
			}
		} else {
			fragment.toast(result.getErrorMsg());
		}
	}

	final HealthSettingsFragment fragment;

}
