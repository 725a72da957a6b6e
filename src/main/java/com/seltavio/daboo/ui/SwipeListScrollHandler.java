package com.seltavio.daboo.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Slides a row view back to a target x over about 100 ms, in steps posted every 10 ms.
 */
class SwipeListScrollHandler extends Handler {
	final SwipeListView listView;
	int scrollStep = 0;
	int currentX;
	int targetX;
	View view;

	SwipeListScrollHandler(SwipeListView listView) {
		super();
		this.listView = listView;
	}
	private void finishScroll() {
		listView.isSwiping = false;
		this.scrollStep = 0;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A scrollStep of 0 means no slide is running, so this message starts one: obj is the
		// view, arg1 the start x, arg2 the target x.
		if (scrollStep == 0) {
			// A new start request is dropped while a slide is running.
			if (listView.isSwiping) {
				return;
			}
			listView.isSwiping = true;
			view = (View) msg.obj;
			currentX = msg.arg1;
			targetX = msg.arg2;
			// This is a tenth of the distance. For 0 to 250 the step is 25, which takes 10 ticks.
			scrollStep = (int) ((targetX - currentX) * 10 * 1.0 / 100);// 100毫秒移动完成
			if (scrollStep < 0 && scrollStep > -1) {
				scrollStep = -1;
			} else if (scrollStep > 0 && scrollStep < 1) {
				scrollStep = 1;
			}
			// 剩余距离过小时直接复位
			if (Math.abs(targetX - currentX) < 10) {
				view.scrollTo(targetX, 0);
				finishScroll();
				return;
			}
		}
		currentX += scrollStep;
		// The last step can pass the target, so currentX is clamped to the target to land exactly.
		boolean exceedHitBounds = (scrollStep > 0 && currentX > targetX) || ((scrollStep < 0 && currentX < targetX));
		if (exceedHitBounds) {
			currentX = targetX;
		}
		view.scrollTo(currentX, 0);
		listView.invalidate();
		if (!exceedHitBounds) {
			listView.scrollHandler.sendEmptyMessageDelayed(0, 10);// 10毫秒一次恢复
		} else {// 目前的x为目标x,移动完成
			finishScroll();
		}
	}
}
