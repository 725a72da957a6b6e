/*
 * Opens SearchHotchatActivity from the hot chat fragment's host activity with a fade animation.
 * The fragment uses it for both the search box and its surrounding layout, so a tap on either one
 * opens search.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.SearchHotchatActivity;

final class SearchClickListener implements View.OnClickListener {
    private final FindHotChatFragment mFindHotChatFragment;

    public SearchClickListener(FindHotChatFragment findHotchatFragment) {
	this.mFindHotChatFragment = findHotchatFragment;
    }

    @Override
    public void onClick(View view) {
	mFindHotChatFragment.getActivity().startActivity(
		new Intent(mFindHotChatFragment.getActivity(),
			SearchHotchatActivity.class));

	// Called after startActivity so that the fade animation applies to that transition.
	mFindHotChatFragment.getActivity().overridePendingTransition(
		R.anim.fade_in, R.anim.fade_out);

    }
}
