/*
 * Builds the lottery page's share data from a fixed lottery address and the title bar's text. It
 * stores that data on the activity and globally, then opens the share dialog with it.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;
import com.seltavio.daboo.utils.ServerUrls;

/**
 * Shares the lottery page: its address (without the user's token) and its title.
 */
class LuckDrawShareClickListener implements View.OnClickListener {
	final WebActivity activity;

	LuckDrawShareClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The bundle is reused across clicks. Only url, title and share_content are overwritten,
		// so keys set earlier, such as share_image_url, stay in it.
		if (activity.shareBundle == null) {
			activity.shareBundle = new Bundle();
		}
		CharSequence title = ((TextView) activity.getTitleView().getTitle()).getText();
		activity.shareBundle.putString("url", ServerUrls.lotteryUrl);
		activity.shareBundle.putString("title", String.valueOf(title));
		activity.shareBundle.putString("share_content", String.valueOf(title));
		GlobalContext.setShareBundle(activity.shareBundle);
		new ShareDialog(activity, R.style.ShareDialog, activity.shareBundle).show();
	}
}
