/*
 * Delivers coupon-change messages posted by CouponStore to its observers, on the thread whose
 * looper the handler was created on.
 */
package com.seltavio.daboo.database;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.entity.CouponBean;

class CouponHandler extends Handler {
	final CouponStore store;

	CouponHandler(CouponStore store) {
		super();
		this.store = store;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// coupons changed
		case 788:
			// No object means a bulk change, so observers get no argument.
			if (msg.obj == null) {
				this.store.setChanged();
				this.store.notifyObservers();
			} else {
				CouponBean coupon = (CouponBean) msg.obj;
				this.store.setChanged();
				this.store.notifyObservers(coupon);
			}
			break;
		}
	}
}
