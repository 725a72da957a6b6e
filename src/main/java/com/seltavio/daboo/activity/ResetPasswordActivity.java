/*
 * Runs a two-step password recovery flow inside one activity by swapping two fragments in
 * R.id.fragment_container. The static step field decides which fragment showStep displays. Each
 * fragment gets this activity as its next-step listener, and refresh() re-runs showStep. The title
 * icon moves back one step or finishes on step 1. A separate title text view, when clicked, logs
 * in with the phone and password saved in RegisterStep1Fragment and shows a progress dialog while
 * ResetPasswordHandler waits for the reply.
 */
package com.seltavio.daboo.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.nearby.ForgetPwdStep1Fragment;
import com.seltavio.daboo.nearby.ForgetPwdStep2Fragment;
import com.seltavio.daboo.nearby.RegisterStep1Fragment;
import com.seltavio.daboo.nearby.Refreshable;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.TitleView;

public class ResetPasswordActivity extends BaseActivity implements Refreshable,
		View.OnClickListener {

	/**
	 * Static, so it outlives recreation of this activity; 1 and 2 select a fragment, and any other
	 * value leaves the shown fragment unchanged.
	 */
	public static int step = 1;
	private FragmentManager fragmentManager;
	private ForgetPwdStep1Fragment pwdOneFragment;
	private ForgetPwdStep2Fragment pwdTwoFragment;
	private Fragment currentFragment;
	private TitleView titleView;
	private TextView gotoButton;
	ProgressDialog progressDialog;
	Handler handler = new ResetPasswordHandler(this);
	/**
	 * Registered in initViews and removed in onDestroy.
	 */
	private Session.OnLoginToLogOutListener logoutListener = new ResetPasswordSessionListener(
			this);

	// Hides the current fragment and shows the given one, adding it first if needed.
	private void switchFragment(Fragment fragment, String fragmentTag) {

		// No transaction is committed once the activity is finishing.
		if (isFinishing()) {
			return;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}

		// A fragment that is still being removed is added again rather than shown.
		if (!fragment.isAdded() || fragment.isRemoving()) {
			transaction.add(R.id.fragment_container, fragment,
					fragmentTag);
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
		// After recreation this starts null, so the first switch hides nothing.
		currentFragment = fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_validation_activity);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.getInstance(null).removeLoginToLogOutListener(logoutListener);
		// A configuration change destroys the activity without finishing it, so step keeps its
		// value and the same page comes back.
		if (isFinishing()) {
			step =1;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initViews() {
		titleView = getTitleView();
		titleView.setUp(true);
		Session.getInstance(this).addLoginToLogOutListener(logoutListener);
		fragmentManager = getSupportFragmentManager();
		gotoButton = new TextView(this);
		gotoButton.setText(R.string.goto_text);
		gotoButton.setTextColor(Color.WHITE);
		gotoButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		gotoButton.setGravity(Gravity.CENTER);
		gotoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_16));
		gotoButton.setOnClickListener(this);
		showStep();
	}

	private void showStep() {
		switch (step) {
		case 1:
			// The tag lookup reuses a fragment that the FragmentManager restored after recreation,
			// so no second copy is added.
			pwdOneFragment = (ForgetPwdStep1Fragment) fragmentManager
					.findFragmentByTag("ResetPwdOneFragment");
			if (pwdOneFragment == null) {
				pwdOneFragment = new ForgetPwdStep1Fragment();
			}
			pwdOneFragment.setNextStepListener(this);
			switchFragment(pwdOneFragment, "ResetPwdOneFragment");
			break;
		case 2:
			pwdTwoFragment = (ForgetPwdStep2Fragment) fragmentManager
					.findFragmentByTag("ResetPwdTwoFragment");
			if (pwdTwoFragment == null) {
				pwdTwoFragment = new ForgetPwdStep2Fragment();
			}
			pwdTwoFragment.setNextStepListener(this);
			switchFragment(pwdTwoFragment, "ResetPwdTwoFragment");
			break;

		}

		updateTitle();
	}

	private void updateTitle() {

		switch (step) {
		case 1:
			titleView.setTitle(getResources().getString(
					R.string.retrieve_password));
			titleView.setCustomView(null);
			break;
		case 2:
			titleView.setTitle(getResources().getString(
					R.string.retrieve_password));
			titleView.setCustomView(null);
			break;
		}
		// A fresh listener replaces the previous one on every step change.
		titleView.setOnIconClicked(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!goBackStep()) {
							finish();
						}
					}
				});
	}

	@Override
	public void refresh() {

		showStep();
	}

	// Returns false when already on the first step.
	public boolean goBackStep() {
		// On step 1 the page is shown again and false is returned, so the title handler finishes
		// the activity.
		if (step <= 1) {
			showStep();
			return false;
		}
		step = step - 1;
		showStep();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the goto view starts a login; the dialog is kept in a field so the handler can
		// reach it.
		if (v == gotoButton) {
			progressDialog = ProgressDialog
					.show(this, null, getResources().getString(R.string.Logining));
			DabooRequests.login(RegisterStep1Fragment.savedPhone, RegisterStep1Fragment.savedPassword, handler);
		}

	}

}
