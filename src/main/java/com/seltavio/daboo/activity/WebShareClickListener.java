package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;

/**
 * Shares the coupon page shown: the page's share bundle (from the intent) with the page url, cut
 * before its token and marked "&share=1" as ShareClickListener2 does.
 */
class WebShareClickListener implements View.OnClickListener {
	final WebActivity activity;
	private final String url;

	WebShareClickListener(WebActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareBundle == null) {
			activity.shareBundle = new Bundle();
		}
		activity.shareBundle.putString("url", url.split("&t=")[0] + "&share=1");
		GlobalContext.setShareBundle(activity.shareBundle);
		new ShareDialog(activity, R.style.ShareDialog, activity.shareBundle).show();
	}
}
