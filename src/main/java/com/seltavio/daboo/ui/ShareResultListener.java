/*
 * Receives the outcome of a share post. On success it checks the login state and the dialog's
 * share type, then either posts a points request through TokenPostTask, passing the ShareDialog
 * whose onResult is its StatusCallback method, or shows a share-success toast.
 */
package com.seltavio.daboo.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.PointType;
import com.seltavio.daboo.request.TokenPostTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

class ShareResultListener implements SnsPostListener {
	final ShareDialog dialog;
	ShareResultListener(ShareDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
		// Only result code 200 is handled; any other code does nothing and shows no message.
		if (eCode == 200) {
			Bundle args = new Bundle();
			boolean isToken = false;
			String type = dialog.arguments.getString("type");
			// With no user logged in, isToken stays false and only the toast is shown.
			if (dialog.session.isLogin()) {
				if ("coupon_share".equals(type)) {// 分享优惠券
					String couponID = dialog.arguments.getString("coupon_share");
					args.putString("remark", "分享消息");
					args.putString("type", "3");
					args.putString("relatedid", couponID);
					isToken = true;
				} else if ("recommended_share".equals(type)) {// 分享推荐应用
					String share_id = dialog.arguments.getString("recommended_share");
					args.putString("remark", "分享推荐应用");
					args.putString("type", "4");
					args.putString("relatedid", share_id);
				} else if ("surrounding_share".equals(type)) {// 分享周边
					String share_id = dialog.arguments.getString("surrounding_share");
					args.putString("remark", "分享推荐优惠");
					args.putString("type", "5");
					args.putString("relatedid", share_id);
				} else if ("daboo_share".equals(type)) {// 分享大博
					args.putString("remark", "分享大博");
					args.putString("type", "6");
					args.putString("s", dialog.session.getUser().getUserID());
					args.putString("relatedid", dialog.session.getUser().getMobile());
					isToken = true;
				}
			}

			// Only the coupon_share and daboo_share branches set isToken; the recommended_share
			// and surrounding_share branches fill args but end in the toast branch, as does an
			// unknown type.
			if (isToken == true) {
				// The platform name is mapped by PointType.Platform from the media the share was
				// posted to.
				String platform = PointType.Platform.getPlatformName(media);
				args.putString("platform", platform);
				new TokenPostTask(dialog.context, dialog).execute(args);
			} else {
				Toast.makeText(dialog.context, R.string.share_success, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
