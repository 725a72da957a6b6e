/*
 * Turns the save codes posted by ImagePagerActivity into toasts on the main thread, closing any
 * progress dialog first.
 */
package com.seltavio.daboo.im;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class ImagePagerHandler extends Handler {
	final ImagePagerActivity activity;
	ImagePagerHandler(ImagePagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Runs for every code, including ones the switch ignores.
		activity.dismissProgressBar();
		switch (msg.what) {
		case 0: // 保存成功
			activity.toast(R.string.save_success);
			
			break;
		case 1: // 保存失败
			activity.toast(R.string.save_fail);
			break;
		case 2: // 没有sd卡
			activity.toast(R.string.screen_contacts_edit_photo_noSDCARD);
			
			break;
			
		case 3: // 检查网络
			activity.toast(R.string.please_check_network);
			
			break;
		}
	}
}
