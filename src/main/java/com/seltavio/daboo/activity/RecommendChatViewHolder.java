/*
 * Holds the row views that RecommendChatAdapter looks up once per inflated row, so recycled rows
 * can be refilled without searching the layout again.
 */
package com.seltavio.daboo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

class RecommendChatViewHolder
{
	final RecommendChatAdapter adapter;
	
	CircleImageView icon;
	TextView name;
	TextView title;
	TextView distance;
	TextView memberCount;
	TextView talkCount;
	ImageView redDot;
	
	RecommendChatViewHolder(RecommendChatAdapter adapter)
	{
		this.adapter = adapter;
	}
}
