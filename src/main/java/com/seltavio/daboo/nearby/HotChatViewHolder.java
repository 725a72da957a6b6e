/*
 * Caches a row's sub-views after one lookup; the adapter stores it as the row's tag and reuses it
 * when the row is recycled.
 */
package com.seltavio.daboo.nearby;

import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

class HotChatViewHolder {
	CircleImageView icon;
	TextView nameText;
	TextView titleText;
	ImageView redPacketImage;
	TextView distanceText;
	TextView memberText;
	TextView talkText;

	final HotChatAdapter adapter;

	HotChatViewHolder(HotChatAdapter adapter) {
		this.adapter = adapter;
	}
}
