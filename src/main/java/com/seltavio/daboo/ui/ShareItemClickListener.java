/*
 * Handles taps in the share grid: the tapped position picks a platform from ShareDialog.platforms,
 * the prepared share is posted through the dialog's social service, and the dialog closes.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDialog dialog;

	ShareItemClickListener(ShareDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 4 and 5 hold MicroBlog and Renren in platforms, so taps on them do nothing and
		// the dialog stays open.
		if (position == 4 || position == 5) {
			return;
		}
		// 分享
		SHARE_MEDIA media = dialog.platforms[position].platform;
		dialog.socialService.postShare(dialog.context, media, dialog.shareListener);
		dialog.dismiss();

	}
}
