/*
 * Shows one of three settings fragments in a single container, chosen by the "tag" intent extra.
 * showFragment maps "notification" and "health" to their fragments and every other value, null
 * included, to the main settings fragment. When the container already holds a fragment, the new
 * one replaces it on the back stack, so back returns to the earlier screen. onCreate picks the
 * first fragment and onNewIntent switches fragments when the activity receives a new intent.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.BaseFragment;
import com.seltavio.daboo.nearby.HealthSettingsFragment;
import com.seltavio.daboo.nearby.NotificationSettingsFragment;
import com.seltavio.daboo.nearby.SettingsFragment;

public class SettingsActivity extends BaseActivity {
	private void showFragment(String tag) {
		android.support.v4.app.FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		Fragment currentFrment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		BaseFragment fragment;
		if ("main".equals(tag)) {
			fragment = new SettingsFragment();
		} else if ("notification".equals(tag)) {
			fragment = new NotificationSettingsFragment();
		} else if ("health".equals(tag)) {
			fragment = new HealthSettingsFragment();
		} else {
			fragment = new SettingsFragment();
		}
		// The first fragment is added without a back stack entry, so back from it leaves the
		// activity; later fragments replace the current one and can be popped.
		if (currentFrment != null) {
			beginTransaction.replace(R.id.fragment_container, fragment).addToBackStack((String) null);
		} else {
			beginTransaction.add(R.id.fragment_container, fragment);
		}
		beginTransaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_layout);
		// After recreation the fragment manager restores the container itself, so adding again
		// would stack a second fragment.
		if (savedInstanceState == null) {
			showFragment(getIntent().getStringExtra("tag"));
		}
		getTitleView().setOnIconClicked(new SettingsBackClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reaching the running activity shows its tag's fragment on top of the
		// current one, reached with back.
		super.onNewIntent(intent);
		String tag = intent.getStringExtra("tag");
		showFragment(tag);
	}
}
