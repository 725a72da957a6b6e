/*
 * When the index bar's letter changes, scrolls the friend list so the row at that letter's section
 * offset is at the top, and shows the letter in the toast view.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.ui.LetterSelectListener;

//通讯录中字母快速定位点击处理
class LetterTouchListener implements LetterSelectListener {
	final FriendListFragment fragment;

	LetterTouchListener(FriendListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouchingLetterChanged(String key) {
		int pos = fragment.getSectionOffset(key);
		fragment.friendListView.setSelectionFromTop(pos, 0);
		fragment.toastView.setText(key);
	}
}
