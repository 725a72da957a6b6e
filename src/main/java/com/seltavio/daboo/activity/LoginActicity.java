/*
 * Runs the login screen: fills the phone field from an intent extra or from the name saved in the
 * session preferences, checks the number against the chosen country code, then shows a progress
 * dialog and sends the login request with its handler. The constructor creates the session
 * listener and the handler before onCreate, so both exist when initViews registers the listener
 * and when attemptLogin sends the request. A saved password is filled in only while the
 * "sessionPasswordDel" preference is false. onPause sets that flag to true whenever the password
 * field no longer matches the saved one, and onDestroy removes the listener and closes the dialog.
 */
package com.seltavio.daboo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.server.IM;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.TitleView;

public class LoginActicity extends BaseActivity implements View.OnClickListener
{
	/**
	 * When this extra is present the phone field takes its value and the password is left empty
	 * for the user to type.
	 */
	public static String LOGIN_NAME_EXTRA = "login_name";
	
    private EditText 					phoneInput;
    EditText 							passwordInput;
    private TextView 					loginButton, registerView;
    private TextView 					annotationView;
    private TitleView 					titleView;
    
    Handler 							handler;

    ProgressDialog 						progressDialog;
    String 								savedUserName, savedPassword;
    /**
     * Read from "sessionPasswordDel" with true as the default, so when the flag has never been
     * stored no saved password is filled in.
     */
    boolean 							passwordCleared;
    private Session.OnLoginToLogOutListener loginListener;

    public void closeActivity()
    {
    	finish();
    }
    
    ScrollView scrollView;
    LinearLayout layoutContainer;
    
    public LoginActicity()
    {
    	// Created here rather than in onCreate, so initViews and attemptLogin can rely on both
    	// being set.
    	loginListener 	= new LoginSessionListener(this);
    	handler			= new LoginHandler(this);
    }
    /**
     * Set to true when the saved password has been written into the field.
     */
    boolean autoFilled = false;
    
    @Override
	protected void onNewIntent(Intent intent)
    {
		super.onNewIntent(intent);
		fillFromIntent(intent);
	}
    
    private void fillFromIntent(Intent intent) {
    	String loginName = intent.getStringExtra(LOGIN_NAME_EXTRA);
    	// An empty or missing extra falls back to the saved user name with the cursor at its end,
    	// and fills the password only if one is saved and the cleared flag is false.
    	if ( !TextUtils.isEmpty(loginName) ) {
    		phoneInput.setText(loginName);
    		passwordInput.setText("");
    		passwordInput.requestFocus();
    	}
    	else {
	        phoneInput.setText(savedUserName);
	        phoneInput.setSelection(phoneInput.getText().length());
	        if ((!TextUtils.isEmpty(savedPassword)) && (!passwordCleared)) {
	            passwordInput.setText(savedPassword);
	            autoFilled = true;
	        }
    	}
    }

    public void initViews(Intent intent)
    {
    	scrollView     = (ScrollView) 	findViewById(R.id.login_main_scroll);
    	layoutContainer= (LinearLayout) findViewById(R.id.login_main_layout);
    	// Listens for layout changes of the form container inside the scroll view.
    	layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LoginLayoutListener(this));
    	
    	areaCodes 	  	= getResources().getStringArray(R.array.phone_number_area_array);
		
		// The register link is built in code and placed in the title bar as its custom view.
		registerView = new TextView(this);
		registerView.setText(R.string.registration);
		registerView.setTextColor(0xffffffff);
		registerView.setBackgroundColor(getResources().getColor(R.color.transparent));
		registerView.setGravity(Gravity.CENTER);
		registerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_16));
		registerView.setOnClickListener(this);
		
		titleView = getTitleView();
		titleView.setUp(true);
		titleView.setCustomView(registerView);
		titleView.setTitle(getResources().getString(R.string.user_login));
		titleView.setOnIconClicked(new LoginCloseListener(this));
        
        phoneInput    			= 	(EditText) 	findViewById(R.id.et_login_phonenum);
        passwordInput 			= 	(EditText) 	findViewById(R.id.et_login_password);

        loginButton   			=	(TextView) 	findViewById(R.id.login_button);
        annotationView 			= 	(TextView) 	findViewById(R.id.text_annotation);
        
        countryView                         = (TextView)findViewById(R.id.tv_reg_country);
		
		
        annotationView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        countryView.setOnClickListener(this);
        
        Session session = Session.getInstance(this);
		// Registered on the session here and removed again in onDestroy.
		session.addLoginToLogOutListener(loginListener);
        
        savedUserName = session.getSp().getString("sessionUserName", "");
        savedPassword = session.getSp().getString("sessionPassword", "");
        passwordCleared = session.getSp().getBoolean("sessionPasswordDel", true);
        
        // The initial fill runs before the text watchers are added, so it does not reach them;
        // fills from onNewIntent run after they are added.
        fillFromIntent(intent);
        
        phoneInput.addTextChangedListener(new LoginTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }
    public void attemptLogin()
    {
        String phoneNumber = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Zero means every check passed; the checks run in order and the first failure picks the
        // message, so an empty number is reported before an empty password.
        int errorRes = 0;
        if (TextUtils.isEmpty(phoneNumber)) {
            errorRes = R.string.please_mobile_phone_number;
        }
        else if (("+86".equals(countryCode)) && !phoneNumber.matches ("1\\d{10}$")) {
    		errorRes = R.string.input_phone_number_not_valid;
    	}
        else if (("+82".equals(countryCode)) && !phoneNumber.matches ("01\\d{9}$")) {
    		errorRes = R.string.input_phone_number_not_valid;
    	}
    	else if (("+852".equals(countryCode)) && !phoneNumber.matches ("\\d{8,9}$")) {
    		errorRes = R.string.input_phone_number_not_valid;
    	}
    	else if (TextUtils.isEmpty(password)) {
            errorRes = R.string.please_input_password;
        }
        
        if (errorRes != 0) {
            toast(errorRes);
        } else {
        	// Reuses the dialog if it is already showing, so pressing login twice does not stack
        	// dialogs.
        	if (progressDialog == null || !progressDialog.isShowing()) {
	            progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.Logining));
        	}
        	// The result is delivered to the handler created in the constructor.
        	DabooRequests.login(phoneNumber, password, handler);
        }
    }
    String[] areaCodes;
    /**
     * Defaults to +86, which matches the first format check in attemptLogin.
     */
    public String countryCode = "+86";
    private void hideKeyboard(EditText editText) {
    	// Asks the application context for the input method service; if none is returned, nothing
    	// is hidden.
    	InputMethodManager imm = (InputMethodManager) GlobalContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (imm != null){
    		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    	}
    	
    }
	TextView countryView;
	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// Hides the keyboard before validation, so an error toast is not covered by it.
			hideKeyboard(passwordInput);
			attemptLogin();
		}
		else if (v == registerView) {
			startActivity(new Intent(this, UserRegisterActivity.class));
		}
		else if (v == annotationView) {
			startActivity(new Intent(this, ResetPasswordActivity.class));
		}
		else if (v == countryView) {
			// Shows the area codes in a themed list dialog; the listener receives the chosen item.
			new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.chooseDialogStyle))
				.setItems(getResources().getStringArray(R.array.phone_number_area_array),
						new LoginCountryCodeListener(this)).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initViews(getIntent());
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Removes the session listener and closes the progress dialog, so a dialog that is still
		// showing does not outlive this activity.
		Session.getInstance(null).removeLoginToLogOutListener(loginListener);
		if (null != progressDialog) {
		    progressDialog.dismiss();
		    progressDialog = null;
		}
		// Clears the IM relogin flag whenever the login screen goes away.
		IM.isRelogin = false;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();

		Session session = Session.getInstance(null);
        if (passwordInput != null) {
            String password = passwordInput.getText().toString();
            String sessionPassword = session.getSp().getString("sessionPassword", null);
            // The flag is left alone only when the field still holds the saved password; an edited
            // or emptied field sets it, so the next opening fills in only the user name.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(sessionPassword) && password.equals(sessionPassword)) {
            } else {
                passwordCleared = true;
                SharedPreferences.Editor editor = session.getSp().edit();
                editor.putBoolean("sessionPasswordDel", true);
                // commit writes the preference synchronously before onPause returns.
                editor.commit();
            }
        }
	}
}
