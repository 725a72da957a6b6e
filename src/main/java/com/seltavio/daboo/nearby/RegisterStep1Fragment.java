/*
 * First registration step: it collects a phone number, a verification code and a password, checks
 * them locally, and makes two server requests. The resend link and the voice-code dialog call
 * startCountdown, which disables both code controls and posts a code request answered by
 * SendCodeCallback. The next button runs checkInputs and then verifyCode, answered by
 * VerifyCodeCallback. Both callbacks post messages to handler, a ResendHandler, which runs the
 * countdown, shows errors and, once the code is verified, saves phone and password and calls
 * stepListener. areaCode, countdownSeconds, countdownTimer and the dialogs are package fields that
 * these helper classes read and write directly.
 */
package com.seltavio.daboo.nearby;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.VoiceCodeDialog;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;

public class RegisterStep1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * View whose background swaps between the two eye icons when the password visibility is
     * toggled.
     */
    private TextView pwdVisibleToggle;
    /**
     * 手机号
     */
    EditText phoneInput;
    /**
     * 密码
     */
    EditText passwordInput;
    /**
     * 国家
     */
    TextView countryText;
    /**
     * 重获验证码
     */
    TextView resendButton;
    /**
     * 语音验证码
     */
    TextView voiceCodeLink;
    /**
     * 获取验证码
     */
    private EditText codeInput;

    /**
     * 下一步的按钮
     */
    private TextView nextButton;
    /**
     * When true, the next tap on the toggle shows the password as plain text; when false, it masks
     * it. The flag flips after every tap.
     */
    public boolean passwordVisible = false;


    /**
     * Written by ResendHandler once the code is verified. Being static, the values stay after this
     * fragment instance is gone.
     */
    public static String savedPhone = "";
    public static String savedPassword = "";

    /**
     * Set by CountryPickListener to one of "+86", "+82" or "+852". It chooses which phone pattern
     * is enforced and is sent as areaNo.
     */
    public String areaCode = "+86";
    /**
     * CountryPickListener reads indexes 0 to 2, so this array needs at least three entries, in the
     * same order as the country dialog list.
     */
    String[] areaNames;
    /**
     * Built on the first voice-code tap and reused afterwards.
     */
    VoiceCodeDialog voiceCodeDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        areaNames = getResources().getStringArray(R.array.phone_number_area_array);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_resend_button:
                String phoneNum = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    toast(R.string.number_cannot_be_null);
                    return;
                }
                // String.matches needs the whole input to fit, so for +86 the number must be
                // exactly 11 digits starting with 1.
                if ("+86".equals(this.areaCode) && !phoneNum.matches("1\\d{10}$")) {
                    toast(R.string.number_format_not_valid);
                    return;
                }
                // For +82 the number must be 11 digits starting with 01; for +852 it must be 8 or
                // 9 digits.
                if ("+82".equals(this.areaCode) && !phoneNum.matches("01\\d{9}$")) {
                    toast(R.string.number_format_not_valid);
                    return;
                }
                if ("+852".equals(this.areaCode) && !phoneNum.matches("\\d{8,9}$")) {
                    toast(R.string.number_format_not_valid);
                    return;
                }
                // Mode "0" is sent as verifyType for a text code; the voice-code dialog passes "1"
                // instead.
                startCountdown("0");
                break;
            case R.id.text_annotation:
                String phoneNumber = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    toast(R.string.number_cannot_be_null);
                    return;
                }
                // Voice codes are offered only for +86 numbers, so the +86 test on the next check
                // always holds here.
                if (!"+86".equals(areaCode)) {
                    toast(R.string.guonei_phone);
                    return;
                }
                if ("+86".equals(this.areaCode) && !phoneNumber.matches("1\\d{10}$")) {
                    toast(R.string.number_format_not_valid);
                    return;
                }
                // The dialog's reject button requests the voice code; its accept button only
                // closes the dialog.
                if (voiceCodeDialog == null) {
                    voiceCodeDialog = new VoiceCodeDialog(getBaseActivity(), R.style.MyDialog);
                    voiceCodeDialog.setTitleText(R.string.notify_title);
                    voiceCodeDialog.setMessageText(R.string.voice_code_title);
                    voiceCodeDialog.setPositiveText(R.string.ok);
                    voiceCodeDialog.setNegativeText(R.string.cancel);
                    voiceCodeDialog.setDialogListener(new VoiceCodeDialogListener(this));
                }
                voiceCodeDialog.show();
                break;
            case R.id.reg_step1_next_button:
                // codeInput is assigned in onCreateView, so it is null only before the view
                // exists.
                if (codeInput != null) {
                    hideSoftInput(codeInput);
                }
                checkInputs();
                break;
            case R.id.tv_reg_country:
                // The themed wrapper makes the list dialog use chooseDialogStyle. The picked index
                // goes to CountryPickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                        R.style.chooseDialogStyle));
                builder.setItems(getResources().getStringArray(R.array.phone_number_area_array),
                        new CountryPickListener(this)).show();
                break;
            case R.id.pwd_visible_text:
                if (passwordVisible) {
                    pwdVisibleToggle.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.icon_visible_click));
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    pwdVisibleToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_visible));
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                // After the transformation method changes, the field is redrawn and the cursor is
                // put after the last character, so further typing appends.
                passwordInput.postInvalidate();
                Editable etable = passwordInput.getText();
                Selection.setSelection(etable, etable.length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step1_layout, container, false);

        nextButton = (TextView) view.findViewById(R.id.reg_step1_next_button);
        countryText = (TextView) view.findViewById(R.id.tv_reg_country);
        phoneInput = (EditText) view.findViewById(R.id.et_reg_phonenum);
        codeInput = (EditText) view.findViewById(R.id.et_reg_code);
        pwdVisibleToggle = (TextView) view.findViewById(R.id.pwd_visible_text);
        passwordInput = (EditText) view.findViewById(R.id.et_reg_password);
        // All five clickable views route to onClick, which tells them apart by view id.
        pwdVisibleToggle.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryText.setOnClickListener(this);

        // --------------------重复获取验证码
        resendButton = (TextView) view.findViewById(R.id.et_resend_button);
        resendButton.setOnClickListener(this);
        // --------------------获取语音验证码
        voiceCodeLink = (TextView) view.findViewById(R.id.text_annotation);
        voiceCodeLink.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Uses the application-wide InputMethodManager with this field's window token to close the
     * soft keyboard.
     */
    private void hideSoftInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) GlobalContext.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The checks run in order and stop at the first failure with one toast: empty phone, phone
     * pattern for areaCode, empty code, empty password, then password length. For example, a
     * 5-character password fails the length check. verifyCode is called only when every check
     * passes.
     */
    private void checkInputs() {
        String phoneNum = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            toast(R.string.number_cannot_be_null);
            return;
        }
        if ("+86".equals(this.areaCode) && !phoneNum.matches("1\\d{10}$")) {
            toast(R.string.number_format_not_valid);
            return;
        }
        if ("+82".equals(this.areaCode) && !phoneNum.matches("01\\d{9}$")) {
            toast(R.string.number_format_not_valid);
            return;
        }
        if ("+852".equals(this.areaCode) && !phoneNum.matches("\\d{8,9}$")) {
            toast(R.string.number_format_not_valid);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            toast(R.string.verification_cannot_be_null);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast(R.string.passwrod_cannot_be_null);
            return;
        }
        if (password.length() < 6) {
            toast(R.string.please_set_shortest_six_password);
            return;
        }

        verifyCode();
    }

    /**
     * 显示账户已经存在的提示框
     */
    final void showRegisteredDialog(String registeredPhone) {
        // The phone number is kept so RegisteredDialogListener can hand it to the login screen.
        // The dialog is built once, so later calls only update the stored number.
        this.registeredPhone = registeredPhone;
        if (registeredDialog == null) {
            registeredDialog = new VoiceCodeDialog(getBaseActivity(), R.style.MyDialog);
            registeredDialog.setTitleText(R.string.has_registered_tittle);
            registeredDialog.setMessageText(R.string.has_registered_message);
            registeredDialog.setPositiveText(R.string.has_registered_gologin);
            registeredDialog.setNegativeText(R.string.has_registered_cancel);
            registeredDialog.setDialogListener(new RegisteredDialogListener(this));
        }
        registeredDialog.show();
    }

    /**
     * Created while the fragment is constructed, so the handler binds to that thread's looper. The
     * timer thread and the HTTP callbacks post to it instead of touching views themselves.
     */
    Handler handler = new ResendHandler(this);

    /**
     * UPDATE_TIMER must stay 0, because CountdownTask sends that value literally rather than using
     * this constant.
     */
    static final int UPDATE_TIMER = 0;
    static final int SAVE_USERINFO_SUCCESS = 200;
    static final int ERROR_FROM_SERVER = 300;
    static final int SEND_CODE_SUCCESS = 301;
    static final int ERROR_FROM_SERVER_VOID = 400;
    /**
     * 等待获取验证码计时器
     */
    Timer countdownTimer;
    /**
     * Starts at 60. CountdownTask lowers it once per second, and ResendHandler resets it to 60
     * when it reaches zero or when a server error arrives.
     */
    int countdownSeconds = 60;

    /**
     * 验证输入的手机验证码是否匹配
     */
    public void verifyCode() {
        // Sends the phone number, type "1" and the typed code. The password is not part of this
        // request; it is saved only after a successful response.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userPhone", phoneInput.getText().toString());
        params.put("type", "1");
        params.put("code", codeInput.getText().toString());
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params, "seltavio.user.daboo.verify", null);
        } catch (UnsupportedEncodingException e) {
            // If building the parameters fails, an empty RequestParams is used, so the request is
            // still posted without these fields.
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }

        // VerifyCodeCallback turns the response into a handler message.
        AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams, new VerifyCodeCallback(this));
    }

    /**
     * Must be set before a code is verified, because ResendHandler calls refresh on it without a
     * null check.
     */
    Refreshable stepListener;

    /**
     * 设置注册步骤切换监听器
     */
    public void setStepListener(Refreshable stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * 开始倒计时，并重新获取验证码
     */
    public void startCountdown(String mode) {
        // Both code controls stay disabled until ResendHandler re-enables them on a server error
        // or when the countdown reaches zero. This prevents a second request while one is pending.
        resendButton.setEnabled(false);
        voiceCodeLink.setEnabled(false);
        // Only the reference is dropped here. A new Timer is created only after the server
        // confirms that the code was sent.
        countdownTimer = null;
        requestVerifyCode(mode);
    }

    public void requestVerifyCode(String mode) {
        // Sends the phone number, type "1", the verifyType mode, the area code and the device MAC
        // address as equipmentId.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userPhone", phoneInput.getText().toString());
        params.put("type", "1");
        params.put("verifyType", mode);
        params.put("areaNo", areaCode);
        String mac = GlobalContext.getInstance().getMacAddress();
        params.put("equipmentId", mac);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params, "seltavio.user.daboo.usercode.find", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // SendCodeCallback posts either a send-success message or an error message to handler.
        AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams, new SendCodeCallback(this));
    }

    private int pendingIndex = -1;

    /**
     * Built on the first already-registered error and reused afterwards.
     */
    VoiceCodeDialog registeredDialog = null;
    String registeredPhone;

}
