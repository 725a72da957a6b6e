package com.seltavio.daboo.im.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ConversationsAdapter$ConversationListItemViews {
	
	String from;
	String to;
	String threadId;
	TextView fromView;
	TextView subject;
	TextView dateView;
	View listdivider;
	TextView unReadCount;
	ImageView quickContactView;
	ImageView quickContactRoundView;
	ImageView sendingState;
	ImageView hotChatTag;
	ImageView draftState;
	TextView sendFailState;
	int stick;

	/**
	 * The peer is the receiver when the sender is "SELF". An empty or literal "null" value falls
	 * back to threadId.
	 */
	String getRemoteNumber() {
		String remoteNumber = from;
		if ("SELF".equals(remoteNumber)) {
			remoteNumber = to;
		}
		if (TextUtils.isEmpty(remoteNumber) || "null".equals(remoteNumber)) {
			remoteNumber = threadId;
		}
		return remoteNumber;
	}
	
	/**
	 * This matches "SELF" ignoring case, while getRemoteNumber compares case-sensitively.
	 */
	boolean isOutgoing() {
		return "SELF".equalsIgnoreCase(from);
	}
}
