/*
 * Builds a share Bundle from whichever item MessageDetailsActivity is showing and opens the share
 * dialog with it. Items are checked in the order coupon, surrounding bean, recommended app, and
 * only the first non-null one is used. Each branch fills the same keys, type, share_content,
 * title, url and share_image_url, plus an id stored under a key equal to the type value.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.ShareDialog;

class ShareClickListener implements View.OnClickListener {

	final MessageDetailsActivity activity ;
	ShareClickListener(MessageDetailsActivity activity) {
	this.activity = activity;
}


	@Override
	public void onClick(View view) {
		Bundle share = new Bundle();
		// 分享活动 或者标签
		if (this.activity.coupon != null) {
			share.putString("type", "coupon_share");
			share.putString("share_content", this.activity.coupon.getContent());
			share.putString("title", this.activity.coupon.getTitle());
			share.putString("url", this.activity.coupon.getShareUri());
			share.putString("share_image_url",
				this.activity.coupon.getImageUri());
			share.putString("coupon_share", this.activity.coupon.getId());
			// 分享动态
		} else if (this.activity.surroundingBean != null) {
			share.putString("type", "surrounding_share");
			share.putString("share_content",
				this.activity.surroundingBean.getText());
			share.putString("title", this.activity.surroundingBean.getTitle());
			share.putString("url", this.activity.surroundingBean.getSource());
			share.putString("share_image_url",
				this.activity.surroundingBean.getCover_pic());
			// The numeric id is turned into a string before it is stored.
			share.putString("surrounding_share",
				this.activity.surroundingBean.getId() + "");
			// 分享app
		} else if (this.activity.recommendedApp != null) {
			share.putString("type", "recommended_share");
			share.putString("share_content",
				this.activity.recommendedApp.getDescribe());
			share.putString("title", this.activity.recommendedApp.getAppName());
			share.putString("url", this.activity.recommendedApp.getWebUri());
			share.putString("share_image_url",
				this.activity.recommendedApp.getIconUrl());
			share.putString("recommended_share",
				this.activity.recommendedApp.getId() + "");
		}
		// The bundle is stored in GlobalContext before the dialog is built from it. If all three
		// items are null, the bundle stays empty, but it is still stored and the dialog still
		// opens.
		GlobalContext.setShareBundle(share);
		ShareDialog shareDialog = new ShareDialog(this.activity,
			R.style.ShareDialog, share);
		shareDialog.show();

	}
}
