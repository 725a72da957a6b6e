/*
 * Passes the activity's imageLoader to SearchHotchatAdapter and offers setData as a public name
 * for its setItems.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.entity.FindHotChatBean;

import java.util.ArrayList;

/**
 * SearchPhoneContactActivity's result list: the rows of SearchHotchatAdapter, the other version of
 * the same group-chat search.
 */
class HotChatAdapter extends SearchHotchatAdapter {

	HotChatAdapter(SearchPhoneContactActivity activity) {
		super(activity, activity.imageLoader);
	}

	/**
	 * Replaces the rows with one page of results.
	 */
	public void setData(ArrayList<FindHotChatBean> items) {
		setItems(items);
	}
}
