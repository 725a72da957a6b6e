/*
 * Shows a scan result screen with a back-enabled title bar. The title icon and the confirm button
 * both use this activity as their listener, and onClick finishes the activity whichever view was
 * clicked.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.TitleView;

public class QCodeSacnResultActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTitleBar();
		setContentView(R.layout.activity_scan_result_layout);
		findViewById(R.id.confirm_button).setOnClickListener(this);
	}

	private void setupTitleBar() {
		TitleView titleView = getTitleView();
		titleView.setUp(true);
		titleView.setOnIconClicked(this);
		titleView.setTitle(getString(R.string.qr_scan));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
