/*
 * Runs after the click delay and hands a new download request to the controller's queue. Any
 * exception while enqueuing is printed and reported to the user as a download-server error toast.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.R;
import com.seltavio.daboo.downloads.DownloadRequest;

class DownloadStartRunnable implements Runnable {
		final RecommendedFragment fragment;
		private final DownloadRequest download;

		DownloadStartRunnable(RecommendedFragment fragment, DownloadRequest download) {
			this.fragment = fragment;
			this.download = download;
		}

		@Override
		public void run() {
			try {
				fragment.downloadManager.enqueue(download);
			} catch (Exception e) {
				e.printStackTrace();
				fragment.toast(fragment.getActivity().getString(R.string.error_download_server));
			}
		}
	}
