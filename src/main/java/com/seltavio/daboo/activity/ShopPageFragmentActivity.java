/*
 * Shows the shop page by placing a MainShopFragment in fragment_container, with the title bar
 * hidden.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.MainShopFragment;
import com.seltavio.daboo.ui.TitleView;

public class ShopPageFragmentActivity extends BaseActivity {

	private MainShopFragment wifiFragment;

	private void hideTitle() {
		TitleView lTitleView = getTitleView();
		lTitleView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_connection_layout);
		hideTitle();

		// The fragment is looked up by its tag first, so one the fragment manager already holds is
		// reused rather than duplicated; replace then attaches it under the same tag.
		wifiFragment = (MainShopFragment) getSupportFragmentManager()
				.findFragmentByTag("WiFiConnectionFragment");
		if (null == wifiFragment)
			wifiFragment = new MainShopFragment();

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container, wifiFragment, "WiFiConnectionFragment")
				.commit();
	}

}
