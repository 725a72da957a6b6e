/*
 * Parses the push data into a CouponBean, marks it unread, gives it a time and saves it through
 * CouponStore. A notification follows only when the save returns a positive row id and
 * notifications are not muted. setMuted flips a single static flag shared by every instance.
 */
package com.seltavio.daboo.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.MessageDetailsActivity;
import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.BaseBean;
import com.seltavio.daboo.entity.CouponBean;

/**
 * Receives a pushed coupon (the push's JSON in the extra "com.avos.avoscloud.Data": ID,
 * MessageTitle, MessageContent, LogoUrl, Coord, Type), stores it unread in coupon_table and, unless
 * the coupon list is in front (muted), posts a notification tagged "PushReceiver" with the row id
 * that opens MessageDetailsActivity.
 */
public class PushReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.seltavio.daboo.COUPON_PUSH";

	/**
	 * Static, so a mute set elsewhere applies to every new receiver instance until it is cleared.
	 */
	private static boolean muted = false;

	public static void setMuted(boolean mute) {
		muted = mute;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getStringExtra("com.avos.avoscloud.Data");
		if (TextUtils.isEmpty(data)) {
			return;
		}
		CouponBean coupon = BaseBean.readFromJSONString(data, CouponBean.class, false);
		if (coupon == null || TextUtils.isEmpty(coupon.getId())) {
			return;
		}
		coupon.setStatus(CouponBean.UNREAD);
		// A push without a time gets the receive time, which also becomes the notification's time.
		if (coupon.getTime() == 0) {
			coupon.setTime(System.currentTimeMillis());
		}
		long baseId = CouponStore.getInstance().save(coupon);
		// A muted coupon is still saved; only its notification is skipped.
		if (baseId <= 0 || muted) {
			return;
		}
		Intent open = new Intent(context, MessageDetailsActivity.class);
		open.putExtra("coupon_base_id", baseId);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The row id serves as both the request code and the notification id. Each coupon
		// therefore gets its own pending intent and notification entry, and a later push with the
		// same id replaces the earlier one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) baseId, open,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker(coupon.getTitle());
		builder.setContentTitle(coupon.getTitle());
		builder.setContentText(coupon.getContent());
		builder.setWhen(coupon.getTime());
		builder.setAutoCancel(true);
		builder.setContentIntent(contentIntent);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify("PushReceiver", (int) baseId, builder.build());
	}
}
