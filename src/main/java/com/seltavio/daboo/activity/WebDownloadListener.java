package com.seltavio.daboo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.seltavio.daboo.R;

/**
 * Hands a link the page cannot show (an .apk, for example) to an app that can download it.
 */
class WebDownloadListener implements DownloadListener {
	final WebActivity activity;

	WebDownloadListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.toast(R.string.download_no_application_title);
		}
	}
}
