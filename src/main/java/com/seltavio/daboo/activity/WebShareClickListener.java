package com.seltavio.daboo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;

/**
 * Share button of a coupon page. The shared link is the page without the user's token, marked
 * "share=1"; the rest comes from the page's "share_bundle".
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
			activity.shareBundle.putString("type", "red_packet_share");
		}
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : activity.parseQueryParamNames(uri)) {
			if (!"t".equalsIgnoreCase(name) && !"token".equalsIgnoreCase(name)) {
				builder.appendQueryParameter(name, uri.getQueryParameter(name));
			}
		}
		builder.appendQueryParameter("share", "1");
		activity.shareBundle.putString("url", builder.build().toString());
		GlobalContext.setShareBundle(activity.shareBundle);
		new ShareDialog(activity, R.style.ShareDialog, activity.shareBundle).show();
	}
}
