/*
 * Runs a two-step registration flow that shows one fragment per step and sets the title to match.
 * The step number is a static field, so it survives the activity being recreated and is reset to 1
 * only when the activity finishes. Fragments are looked up by tag before new ones are created, so
 * a fragment the manager already holds is reused rather than added twice.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.nearby.RegisterStep1Fragment;
import com.seltavio.daboo.nearby.RegisterStep3Fragment;
import com.seltavio.daboo.nearby.Refreshable;
import com.seltavio.daboo.ui.TitleView;

public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener, Refreshable {

	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	private RegisterStep1Fragment registerOneFragment;
	private RegisterStep3Fragment registerThreeFragment;

	/**
	 * Static and shared by every instance. Only 1 and 2 select a fragment. Any other value shows
	 * none but still resets the title icon listener.
	 */
	public static int currentStep = 1;

	private TitleView titleView;

	/**
	 * Registered with the Session in initViews and removed in onDestroy.
	 */
	private Session.OnLoginToLogOutListener loginListener = new RegisterSessionListener(
			this);

	/**
	 * Hides the current fragment, then shows the target if it is already added or adds it under
	 * tag. Nothing happens once the activity is finishing.
	 */
	private void switchFragment(Fragment fragment, String tag) {
		if (!isFinishing()) {
			FragmentTransaction localFragmentTransaction = fragmentManager
					.beginTransaction();
			if (this.currentFragment != null) {
				localFragmentTransaction.hide(this.currentFragment);
			}

			// A fragment being removed counts as not added, so a new add is made for it.
			if (fragment.isAdded() && !fragment.isRemoving()) {
				localFragmentTransaction.show(fragment);
			} else {
				localFragmentTransaction.add(R.id.fragment_container, fragment,
						tag);
			}
			localFragmentTransaction.commit();

			this.currentFragment = fragment;
		}
	}

	private void initViews() {
		titleView = getTitleView();
		titleView.setUp(true);

		Session.getInstance(this).addLoginToLogOutListener(loginListener);

		fragmentManager = getSupportFragmentManager();

		showStep();
	}

	private void showStep() {
		switch (currentStep) {
		case 1: {
			registerOneFragment = (RegisterStep1Fragment) fragmentManager
					.findFragmentByTag("RegisterOneFragment");
			if (registerOneFragment == null)
				registerOneFragment = new RegisterStep1Fragment();
			registerOneFragment.setStepListener(this);

			switchFragment(registerOneFragment, "RegisterOneFragment");

			break;
		}
		case 2: {
			registerThreeFragment = (RegisterStep3Fragment) fragmentManager
					.findFragmentByTag("RegisterThreeFragment");
			if (registerThreeFragment == null)
				registerThreeFragment = new RegisterStep3Fragment();
			registerThreeFragment.setCallback(this);

			switchFragment(registerThreeFragment, "RegisterThreeFragment");

			break;
		}
		}

		updateTitle();
	}

	private void updateTitle() {
		switch (currentStep) {
		case 1: {
			titleView.setTitle(getResources().getString(
					R.string.reg_step1_title));
			// Step 1 clears any custom title view. Step 2 leaves whatever view is already there.
			titleView.setCustomView(null);
			break;
		}
		case 2: {
			titleView.setTitle(getResources().getString(
					R.string.reg_step3_title));
			break;
		}
		default:
			break;
		}

		titleView.setOnIconClicked(new RegisterCloseClickListener(this));
	}

	/**
	 * Returns false when there is no earlier step and only redraws step 1. From step 2 it moves to
	 * 1 and returns true.
	 */
	public boolean goBack() {
		if (currentStep <= 1) {
			showStep();
			return false;
		}

		currentStep--;
		showStep();

		return true;
	}

	@Override
	public void refresh() {
		showStep();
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
		Session.getInstance(null).removeLoginToLogOutListener(loginListener);

		// A configuration change destroys without finishing, so the step is kept. A real exit
		// restarts at step 1 next time.
		if (isFinishing()) {
			currentStep = 1;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onClick(View arg0) {
	}
}
