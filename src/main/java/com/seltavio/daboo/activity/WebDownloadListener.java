/*
 * Download callback for WebActivity's web view, which keeps the activity only to start intents
 * from it.
 */
package com.seltavio.daboo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page is handed to another app (the browser or a download manager).
 */
class WebDownloadListener implements DownloadListener {
	final WebActivity activity;

	WebDownloadListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		try {
			// Only the url is used, so the receiving app fetches the file itself. The user agent,
			// content disposition, mime type and length are ignored.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
