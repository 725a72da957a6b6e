/*
 * Verifies a coupon code typed on an on-screen keypad or read by the scanner. Digit keys append to
 * the code text, and the clear key removes its last character. The verify key rejects an empty
 * code; otherwise it posts the code, plus the user's Bid when a user is set, to the voucher code
 * URL with the session token, and VerifyResponseCallback handles the reply. The scan key opens
 * CaptureActivity with request code 256. onActivityResult then copies a digits-only result into
 * the code text, or clears it and runs VerifyInfoDialogRunnable a second later. A dialog built in
 * onCreate under request code 291 offers a retry, which clears the code, or a new scan.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponsVerifyActivity extends BaseActivity implements OnClickListener,
        DialogButtonCallback {

    /** titleView */
    private TitleView titleView;

    /**
     * Filled in onCreate and used only there to size the keypad rows and the two bottom buttons
     * from the screen width.
     */
    private DisplayMetrics metrics;

    private View line1;

    private View line2;

    private View line3;

    private View line4;

    /**
     * Holds the code being entered and is the only source of the value sent in verifyCode.
     */
    TextView codeText;

    private TextView digit0Text;

    private TextView digit1Text;

    private TextView digit2Text;

    private TextView digit3Text;

    private TextView digit4Text;

    private TextView digit5Text;

    private TextView digit6Text;

    private TextView digit7Text;

    private TextView digit8Text;

    private TextView digit9Text;

    private View codeImageButton;

    private View clearButton;

    private TextView verifyButton;

    Session session;

    /**
     * Built in onCreate with request code 291, which both dialog callbacks check before acting.
     */
    android.support.v4.app.DialogFragment verifyDialog;

    private String pendingCode = "";

    private String lastCode = "";

    private String lastResult = "";

    /**
     * Puts a white text button into the title bar, sized in pixels from the textsize_16 dimension;
     * CouponsWebClickListener handles its clicks.
     */
    private void addRecordButton() {

        TextView recordBtn = new TextView(this);
        recordBtn.setText(R.string.validat_record);
        recordBtn.setTextColor(getResources().getColor(R.color.white));
        recordBtn.setGravity(Gravity.CENTER_VERTICAL);
        recordBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.textsize_16));
        recordBtn.setOnClickListener(new CouponsWebClickListener(this));
        titleView.setCustomView(recordBtn);
    }

    /**
     * Send coupon code to server and verify.
     */
    public void verifyCode() {

        // Bid is added only when the session has a user; without one the request carries the code
        // alone.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (Session.getInstance(null).getUser() != null) {
            params.add(new BasicNameValuePair("Bid", Session.getInstance(null).getUser().getBid()));
        }
        params.add(new BasicNameValuePair("Code", codeText.getText().toString()));

        String bizCouponBaseUrl = ServerUrls.bizVoucherCodeUrl;

        // The token is passed apart from the form parameters, and the reply goes to a
        // VerifyResponseCallback built with this activity.
        AsyncHttpHelp.doHttpRequestForNetOld(bizCouponBaseUrl, params, new VerifyResponseCallback(
                this), Session.getInstance(null).getToKen());
    }

    protected void startCapture(String sourceType) {
        // The source type is set on CaptureActivity before it starts, and its result returns to
        // onActivityResult under request code 256.
        CaptureActivity.setSourceType(sourceType);

        startActivityForResult(new Intent(this, CaptureActivity.class), 256);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 256) {
            // Only result code 100 with a non-null "code" extra is used; any other result leaves
            // the code text unchanged.
            if (resultCode == 100) {
                if (data != null) {
                    String couponV2 = data.getStringExtra("code");
                    if (couponV2 != null) {
                        // the code must consist of digits only
                        if (!Pattern.compile("[0-9]*").matcher(couponV2).matches()) {
                            codeText.setText("");
                            // Waits 1000 ms, using a handler bound to the current thread.
                            new Handler().postDelayed(new VerifyInfoDialogRunnable(this), 1000);
                        }
                        else {
                            codeText.setText(couponV2);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.text_1:
            // Each digit key appends its digit to the current text, so "12" followed by 3 gives
            // "123"; nothing here limits the length.
            codeText.setText(codeText.getText() + "1");
            break;
        case R.id.text_2:
            codeText.setText(codeText.getText() + "2");
            break;
        case R.id.text_3:
            codeText.setText(codeText.getText() + "3");
            break;
        case R.id.text_4:
            codeText.setText(codeText.getText() + "4");
            break;

        case R.id.text_5:
            codeText.setText(codeText.getText() + "5");
            break;
        case R.id.text_6:
            codeText.setText(codeText.getText() + "6");
            break;

        case R.id.text_7:
            codeText.setText(codeText.getText() + "7");
            break;

        case R.id.text_8:
            codeText.setText(codeText.getText() + "8");
            break;

        case R.id.text_9:
            codeText.setText(codeText.getText() + "9");
            break;

        case R.id.text_0:
            codeText.setText(codeText.getText() + "0");
            break;

        case R.id.code_image_btn:
            startCapture("coupon_verify");
            break;

        case R.id.text_clear:
            if (TextUtils.isEmpty(codeText.getText().toString()))
            {
                codeText.setText("");
            }
            else if (codeText.getText().toString().length() > 0) {
                String text = codeText.getText().toString();
                // Drops the last character, so "1234" becomes "123".
                text = text.substring(0, text.length() - 1);
                codeText.setText(text);
            }
            break;

        case R.id.text_verify:
            // An empty code only shows a prompt and sends nothing.
            if (TextUtils.isEmpty(codeText.getText().toString())) {
                toast(R.string.input_verify_code);
            }
            else {
                verifyCode();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_con_layout);
        session = Session.getInstance(this);
        titleView = getTitleView();
        setTitle(getResources().getString(R.string.text_verify_c));
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        line1 = findViewById(R.id.line_1);
        line2 = findViewById(R.id.line_2);
        line3 = findViewById(R.id.line_3);
        line4 = findViewById(R.id.line_4);

        codeText = (TextView)findViewById(R.id.text_code);
        digit0Text = (TextView)findViewById(R.id.text_0);
        digit0Text.setOnClickListener(this);
        digit1Text = (TextView)findViewById(R.id.text_1);
        digit1Text.setOnClickListener(this);
        digit2Text = (TextView)findViewById(R.id.text_2);
        digit2Text.setOnClickListener(this);
        digit3Text = (TextView)findViewById(R.id.text_3);
        digit3Text.setOnClickListener(this);
        digit4Text = (TextView)findViewById(R.id.text_4);
        digit4Text.setOnClickListener(this);
        digit5Text = (TextView)findViewById(R.id.text_5);
        digit5Text.setOnClickListener(this);
        digit6Text = (TextView)findViewById(R.id.text_6);
        digit6Text.setOnClickListener(this);
        digit7Text = (TextView)findViewById(R.id.text_7);
        digit7Text.setOnClickListener(this);
        digit8Text = (TextView)findViewById(R.id.text_8);
        digit8Text.setOnClickListener(this);
        digit9Text = (TextView)findViewById(R.id.text_9);
        digit9Text.setOnClickListener(this);

        clearButton = findViewById(R.id.text_clear);
        clearButton.setOnClickListener(this);

        verifyButton = (TextView)findViewById(R.id.text_verify);
        verifyButton.setOnClickListener(this);

        codeImageButton = findViewById(R.id.code_image_btn);
        codeImageButton.setOnClickListener(this);

        LinearLayout.LayoutParams linelayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each keypad row is two ninths of the screen width tall, and verify and clear are each
        // one third of it wide. On a screen 1080 px wide that gives 240 px and 360 px.
        linelayoutParams.height = (metrics.widthPixels * 2 / 9);
        LinearLayout.LayoutParams buttonlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        buttonlayoutParams.width = (int)(metrics.widthPixels * 1 / 3);

        // The two buttons share one params object, and the four rows share the other.
        verifyButton.setLayoutParams(buttonlayoutParams);
        clearButton.setLayoutParams(buttonlayoutParams);

        line1.setLayoutParams(linelayoutParams);
        line2.setLayoutParams(linelayoutParams);
        line3.setLayoutParams(linelayoutParams);
        line4.setLayoutParams(linelayoutParams);
        addRecordButton();

        verifyDialog = (android.support.v4.app.DialogFragment) new FragmentDialogBuilder()
                .setRequestCode(291)
                .setTitleResId(R.string.pc_qcode_error)
                .setMessageResId(R.string.verify_faile_info)
                .setIconResId(R.drawable.ic_dialog_info).setCancelable(true).setCanceledOnTouchOutside(true)
                .setPositiveButtonResId(R.string.retry_verify)
                .setNegativeButtonResId(R.string.scan_code).create();

    }

    @Override
    public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog, int which, View tag) {
        switch (which)
        {
        case 291:
            // The negative button reopens the scanner with the same source type as the scan key.
            startCapture("coupon_verify");
            break;
        default:
            break;
        }
    }

    @Override
    public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog, int which, View tag) {
        switch (which)
        {
        case 291:
            // The positive button closes the dialog and empties the code for a fresh entry.
            verifyDialog.dismiss();
            codeText.setText("");
            break;
        default:
            break;
        }
    }

}
