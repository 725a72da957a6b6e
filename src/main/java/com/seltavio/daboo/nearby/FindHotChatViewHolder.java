/*
 * Holds the child views of one hot chat row. FindHotChatAdapter fills these fields when it
 * inflates a row, stores the holder as the row's tag, and reads it back when the row is recycled.
 */
package com.seltavio.daboo.nearby;

import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

/**
 * Caches a row's child views so that recycled rows skip findViewById.
 */
final class FindHotChatViewHolder {

	CircleImageView icon;
	TextView nameText;
	TextView titleText;
	TextView distanceText;
	TextView memberCountText;
	TextView talkCountText;
	ImageView redPacketIcon;

	private final FindHotChatAdapter mHotChatAdapter2;
	
	public FindHotChatViewHolder(FindHotChatAdapter hotChatAdapter2) {		
		this.mHotChatAdapter2 = hotChatAdapter2;
	}
}
