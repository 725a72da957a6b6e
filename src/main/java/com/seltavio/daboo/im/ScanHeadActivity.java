/*
 * Shows one image, the URL from the "LOG" extra, in a single ImageDetailFragment.
 */
package com.seltavio.daboo.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seltavio.daboo.R;

public class ScanHeadActivity extends FragmentActivity {
	public static final String HEAD_LOG = "LOG";
	
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_log_view);
		url = getIntent().getStringExtra(HEAD_LOG);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the existing fragment, so it is added
		// only when absent and no second one is stacked.
		if (fm.findFragmentById(R.id.head_fragment) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.head_fragment, ImageDetailFragment.newInstance(url));
			ft.commit();
		}
	}
}
