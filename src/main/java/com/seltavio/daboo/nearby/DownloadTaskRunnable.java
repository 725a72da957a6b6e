/*
 * Runs after the click delay for an app that already has a download record, and asks the
 * controller to process that download by its id.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.downloads.DownloadInfo;

class DownloadTaskRunnable implements Runnable {
		final RecommendedFragment fragment;
		private final DownloadInfo download;

		DownloadTaskRunnable(RecommendedFragment fragment, DownloadInfo download) {
			this.fragment = fragment;
			this.download = download;
		}

		@Override
		public void run() {
			fragment.downloadManager.processDownloads(download.id);
		}
	}
