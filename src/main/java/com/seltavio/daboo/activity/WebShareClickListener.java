/*
 * Share-button handler of WebActivity. Every tap rewrites the url in the activity's share bundle,
 * publishes the bundle and opens the share dialog at once.
 */
package com.seltavio.daboo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;

/**
 * Shares the coupon page shown: the page's share bundle (from the intent) with the page url,
 * without the user's token and marked "share=1".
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
		// The bundle is created lazily and then kept on the activity, so keys put into it earlier
		// survive the tap.
		if (activity.shareBundle == null) {
			activity.shareBundle = new Bundle();
		}
		// WebActivity puts the token first ("?t=..&token=.."), so it is dropped by name, not cut at "&t=".
		Uri uri = Uri.parse(url);
		// clearQuery keeps scheme, host and path. The loop then re-adds every other parameter in
		// the order parseQueryParamNames returns them, so "p?t=1&token=a&id=5" becomes
		// "p?id=5&share=1".
		Uri.Builder shared = uri.buildUpon().clearQuery();
		for (String name : activity.parseQueryParamNames(uri)) {
			if (!"t".equalsIgnoreCase(name) && !"token".equalsIgnoreCase(name)) {
				// getQueryParameter decodes the value and appendQueryParameter encodes it again.
				shared.appendQueryParameter(name, uri.getQueryParameter(name));
			}
		}
		activity.shareBundle.putString("url", shared.appendQueryParameter("share", "1").build().toString());
		GlobalContext.setShareBundle(activity.shareBundle);
		new ShareDialog(activity, R.style.ShareDialog, activity.shareBundle).show();
	}
}
