/*
 * Fetches the user's health data from the server in the background while a progress dialog covers
 * the screen. onPreExecute shows the fragment's shared progress dialog, and doInBackground copies
 * the request bundle into a map and posts it. onPostExecute closes the dialog and, on success,
 * writes birthday, weight and sex into the session's user, marks it as loaded and applies it to
 * the fragment.
 */
package com.seltavio.daboo.nearby;

import android.app.ProgressDialog;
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

class LoadHealthTask extends AsyncTask<Bundle, Void, ResponseMessage> {
    private final Session session;

	LoadHealthTask(HealthSettingsFragment healthSettingsFragment, Session session) {
		this.fragment = healthSettingsFragment;
		this.session = session;
	}

	@Override
    protected ResponseMessage doInBackground(Bundle... params) {
        return requestLoad(params);
    }

    protected void onPostExecute(ResponseMessage result) {
		handleLoadResult(result);
	
    }

    protected ResponseMessage requestLoad(Bundle... params) {
		Map<String, String> m = new HashMap<String, String>();
        // Only the first bundle is read, and each value is read with getString, so every parameter
        // must be stored as a string.
        for (String key : params[0].keySet()) {
            m.put(key, params[0].getString(key));
        }
		List<BasicNameValuePair> p = AndroidHttpHelp.processParamsByJavaInterface(m, "seltavio.steelyard.basic.data.get");
		return AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiUrl(), p);
	}

    protected void handleLoadResult(ResponseMessage result) {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
        if (ResponseMessage.isSuccessful(result)) {
            JSONObject data = result.getResponseJSON();
            int successCount = 0;
			successCount = Integer.parseInt(data.getString("successCount"));
			// A positive successCount means data came back; otherwise the first entry of
			// errInfoList supplies the message shown.
			if (successCount > 0) {
				User user = session.getUser();
				if (user != null) {
					// Marking the user as loaded makes later onCreate calls use applyUser instead
					// of fetching again.
					user.setHasLoadHealth(true);
					user.setBirthday(data.getString("birthday"));
					user.setTargetWeight(data.getFloat("weight"));
                    user.setSex(data.getInteger("sex"));
					fragment.applyUser(user);
				}
            } else {
                JSONArray errs = result.getResponseJSON().getJSONArray("errInfoList");
                JSONObject err = (JSONObject) errs.get(0);
                fragment.toast(err.getString("errorDes"));
            }

        } else {
			fragment.toast(result.getErrorMsg());
		}
	}


	@Override
	protected void onPreExecute() {
		// The dialog is created once and kept on the fragment, so later loads reuse it.
		if (fragment.progressDialog == null) {
			fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, null);
		}
		fragment.progressDialog.show();
	}
	final HealthSettingsFragment fragment;
}
