/*
 * Runs the first step of the password reset on the register step-1 layout, hiding its password,
 * country and note views and relabelling the rest. Both buttons share one click handler, which
 * checks the phone and builds the common parameters. The send button adds the code-request fields
 * and posts usercode.find; the next button adds the typed code and posts verify. After a
 * successful verify, the handler stores state in static fields, sets the activity's step and calls
 * the listener so that step 2 can be shown.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.ResetPasswordActivity;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;

import java.util.HashMap;

/**
 * Step 1 of the password reset: the phone and the code sent to it. The code requests of the
 * register step are used with type "2" (a phone that is registered); once the code checks out,
 * the phone is kept in RegisterStep1Fragment.savedPhone and the activity goes to step 2.
 */
public class ForgetPwdStep1Fragment extends BaseFragment implements View.OnClickListener {
	/** The checked code, which step 2 sends with the new password. */
	static String savedCode = "";

	private EditText phoneInput;
	private EditText codeInput;
	private TextView sendCodeButton;
	private TextView nextButton;
	/**
	 * Called after a successful verify. If it is null, the step change is still recorded in the
	 * statics, but nothing is refreshed.
	 */
	private Refreshable nextStepListener;

	public void setNextStepListener(Refreshable listener) {
		this.nextStepListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_step1_layout, container, false);
		phoneInput = (EditText) view.findViewById(R.id.et_reg_phonenum);
		phoneInput.setHint(R.string.please_mobile_phone_number);
		codeInput = (EditText) view.findViewById(R.id.et_reg_code);
		codeInput.setHint(R.string.input_verify_code);
		view.findViewById(R.id.et_reg_password).setVisibility(View.GONE);
		view.findViewById(R.id.pwd_visible_text).setVisibility(View.GONE);
		view.findViewById(R.id.tv_reg_country).setVisibility(View.GONE);
		view.findViewById(R.id.text_annotation).setVisibility(View.GONE);
		sendCodeButton = (TextView) view.findViewById(R.id.et_resend_button);
		sendCodeButton.setText(R.string.forget_send_code);
		sendCodeButton.setOnClickListener(this);
		nextButton = (TextView) view.findViewById(R.id.reg_step1_next_button);
		nextButton.setText(R.string.forget_next);
		nextButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The phone is read before the button is identified, so an empty phone blocks both the
		// code request and the check.
		final String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast(R.string.number_cannot_be_null);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userPhone", phone);
		params.put("type", "2");
		if (v == sendCodeButton) {
			// Only the code request carries verifyType, areaNo and equipmentId. areaNo is fixed to
			// +86, and equipmentId is the device MAC address from GlobalContext.
			params.put("verifyType", "0");
			params.put("areaNo", "+86");
			params.put("equipmentId", GlobalContext.getInstance().getMacAddress());
			post("seltavio.user.daboo.usercode.find", params, new ResponseCallback() {
				@Override
				public void OnResponseCallback(Response response) {
					if (Response.isSuccessful(response)) {
						// On success the toast shows the input hint text, which prompts the user
						// to type the code just sent.
						toast(R.string.input_verify_code);
					} else {
						toast(String.valueOf(response.getErrorMessage()));
					}
				}
			});
		} else if (v == nextButton) {
			final String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				toast(R.string.verification_cannot_be_null);
				return;
			}
			params.put("code", code);
			post("seltavio.user.daboo.verify", params, new ResponseCallback() {
				@Override
				public void OnResponseCallback(Response response) {
					if (!Response.isSuccessful(response)) {
						toast(String.valueOf(response.getErrorMessage()));
						return;
					}
					// The statics are written before the step changes, so step 2 finds the phone
					// and code already set when it is shown.
					RegisterStep1Fragment.savedPhone = phone;
					savedCode = code;
					ResetPasswordActivity.step = 2;
					if (nextStepListener != null) {
						nextStepListener.refresh();
					}
				}
			});
		}
	}

	/**
	 * Sends the parameters to the open API URL under the given method name. Any exception while
	 * building or starting the request is only printed, and the callback is then never called.
	 */
	private static void post(String method, HashMap<String, String> params, ResponseCallback callback) {
		try {
			AsyncHttpHelp.post(false, ServerUrls.openApiUrl(),
					AsyncHttpHelp.buildRequestParams(params, method, null), callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
