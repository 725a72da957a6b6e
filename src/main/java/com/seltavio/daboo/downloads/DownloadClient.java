package com.seltavio.daboo.downloads;

import android.content.ContentResolver;
import android.net.Uri;

import com.seltavio.daboo.utils.log.Logger;

/**
 * Client of the app's download provider (DownloadsContract), for one package.
 */
public class DownloadClient {
	private final ContentResolver resolver;
	private final String packageName;
	private Uri baseUri = DownloadsContract.MY_DOWNLOADS_URI;

	public DownloadClient(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
	}

	/**
	 * Cleans up in the background: purges the rows that were marked deleted. Without a download
	 * provider there is nothing to clean.
	 */
	public void start() {
		new Thread("DownloadClient " + packageName) {
			@Override
			public void run() {
				try {
					resolver.delete(baseUri, "deleted=?", new String[] { "1" });
				} catch (Exception e) {
					Logger.debug("download cleanup skipped: " + e.getMessage());
				}
			}
		}.start();
	}
}
