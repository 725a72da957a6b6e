package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;
import com.seltavio.daboo.utils.ServerUrls;

/**
 * Share button of the lucky-draw page: shares the draw page itself, without the user's token.
 */
class LuckDrawShareClickListener implements View.OnClickListener {
	final WebActivity activity;

	LuckDrawShareClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle share = new Bundle();
		share.putString("type", "lottery_share");
		share.putString("title", activity.getString(R.string.luck_draw_share_title));
		share.putString("share_content", activity.getString(R.string.luck_draw_share_content));
		share.putString("url", ServerUrls.lotteryUrl + "?share=1");
		GlobalContext.setShareBundle(share);
		new ShareDialog(activity, R.style.ShareDialog, share).show();
	}
}
