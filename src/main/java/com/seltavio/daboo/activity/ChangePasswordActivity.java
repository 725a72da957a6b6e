/*
 * Lets a logged-in user change the password. Tapping the complete view runs submitPassword, which
 * checks both fields. When they pass, it shows a progress dialog, hides the keyboard and sends the
 * old and new passwords through DabooRequests.updatePassword with the handler built from this
 * activity. dismissProgressDialog is not private, so other code in the package can close the
 * dialog once the reply arrives. initViews must run after setContentView, because it looks up the
 * views that submitPassword reads.
 */
package com.seltavio.daboo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.request.DabooRequests;

public class ChangePasswordActivity extends BaseActivity implements OnClickListener {

    ProgressDialog progressDialog;

    EditText newPasswordEdit;

    Session session;

    private EditText oldPasswordEdit;

    private TextView completeView;

    /**
     * Built with this activity so the reply to updatePassword is delivered back to this screen.
     */
    Handler handler = new ChangePasswordHandler(this);

    private void initViews() {
        setTitle(getResources().getString(R.string.change_pw));
        oldPasswordEdit = (EditText) findViewById(R.id.old_pas);
        newPasswordEdit = (EditText) findViewById(R.id.new_pas);
        completeView = (TextView) findViewById(R.id.complete);
        completeView.setOnClickListener(this);
        session = Session.getInstance(ChangePasswordActivity.this);
    }

    void showProgressDialog(int resId) {
        // The dialog is kept in a field so dismissProgressDialog can close it later; a second call
        // replaces the reference to the first dialog.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(resId));
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(EditText editText) {
        // The service comes from the application-wide context, and the window token of the given
        // field selects which window's keyboard is closed.
        InputMethodManager imm = (InputMethodManager) GlobalContext.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 取消进度
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismissing, so a second call does nothing.
            progressDialog = null;
        }
    }

    private void submitPassword() {
        if (!session.isLogin()) {
            finish();
        }
        // The checks run in order and stop at the first failure: an empty old password, an empty
        // new password, then a new password shorter than six characters. For example "abc12" is
        // rejected and "abc123" is sent.
        if (session.getUser() != null) {
            // 旧密码为空
            if (TextUtils.isEmpty(oldPasswordEdit.getText())) {
                toast(R.string.passwrod_cannot_be_null);
            }
            // 新密码为空
            else if (TextUtils.isEmpty(newPasswordEdit.getText())) {
                toast(R.string.passwrod_cannot_be_null);
            }
            else if(newPasswordEdit.getText().length() < 6) {
            	toast(R.string.please_set_shortest_six_password);
            }
            else {
                showProgressDialog(R.string.opt_loading);
                hideSoftInput(newPasswordEdit);
                DabooRequests.updatePassword(oldPasswordEdit.getText().toString(), newPasswordEdit
                        .getText().toString(), handler);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.complete:
            submitPassword();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        initViews();
    }

}
