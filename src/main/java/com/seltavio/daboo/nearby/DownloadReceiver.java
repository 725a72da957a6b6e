/*
 * Handles the two download broadcasts the fragment registers for while resumed. A completion
 * passes the download id to the controller for processing, and a notification click opens the
 * download list screen.
 */
package com.seltavio.daboo.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltavio.daboo.activity.DownloadList;

class DownloadReceiver extends BroadcastReceiver {
		private final RecommendedFragment fragment;

		DownloadReceiver(RecommendedFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.seltavio.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
				// A missing id extra yields 0.
				long downId = intent.getLongExtra("extra_download_id", 0);
				fragment.downloadManager.processDownloads(downId);
			} else if ("com.seltavio.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(intent.getAction())) {
				fragment.startActivity(new Intent(context, DownloadList.class));
			}
		}
	}
