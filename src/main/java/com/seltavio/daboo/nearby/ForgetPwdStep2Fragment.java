/*
 * Runs the second step of the password reset on the same register layout, showing only the
 * password box and a submit button. A click checks the password length and posts the phone, code
 * and password as form pairs. On an OK response it saves the password and starts a login with the
 * step-1 phone; DabooRequests handles the login with a null callback.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 2 of the password reset: the new password, sent to ServerUrls.findPassUrl with the phone
 * and code of step 1. Once it is set, RegisterStep1Fragment.savedPassword holds it and the user is
 * logged in with it; the activity closes on the login.
 */
public class ForgetPwdStep2Fragment extends BaseFragment implements View.OnClickListener {
	private EditText passwordInput;
	private TextView submitButton;
	private Refreshable nextStepListener;

	public void setNextStepListener(Refreshable listener) {
		this.nextStepListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_step1_layout, container, false);
		view.findViewById(R.id.et_reg_phonenum).setVisibility(View.GONE);
		view.findViewById(R.id.et_reg_code).setVisibility(View.GONE);
		view.findViewById(R.id.et_resend_button).setVisibility(View.GONE);
		view.findViewById(R.id.pwd_visible_text).setVisibility(View.GONE);
		view.findViewById(R.id.tv_reg_country).setVisibility(View.GONE);
		view.findViewById(R.id.text_annotation).setVisibility(View.GONE);
		passwordInput = (EditText) view.findViewById(R.id.et_reg_password);
		passwordInput.setHint(R.string.please_input_password);
		submitButton = (TextView) view.findViewById(R.id.reg_step1_next_button);
		submitButton.setText(R.string.forget_submit);
		submitButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final String password = passwordInput.getText().toString();
		// Six characters is the minimum: "abcde" is rejected with a toast, and "abcdef" goes on to
		// the request.
		if (password.length() < 6) {
			toast(R.string.please_set_shortest_six_password);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Step 1 fills these statics after a successful verify, so this step relies on having run
		// after it in the same process.
		params.add(new BasicNameValuePair("phone", RegisterStep1Fragment.savedPhone));
		params.add(new BasicNameValuePair("code", ForgetPwdStep1Fragment.savedCode));
		params.add(new BasicNameValuePair("password", password));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.findPassUrl, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
			@Override
			public void OnResponseCallback(ResponseForNet response) {
				if (response.getResponseStatus() != ResponseForNet.OK) {
					// Failures show the server message; String.valueOf turns a null message into
					// the text "null".
					toast(String.valueOf(response.getMessage()));
					return;
				}
				RegisterStep1Fragment.savedPassword = password;
				// The null callback means nothing in this class reacts to the login result.
				DabooRequests.login(RegisterStep1Fragment.savedPhone, password, null);
			}
		}, null);
	}
}
