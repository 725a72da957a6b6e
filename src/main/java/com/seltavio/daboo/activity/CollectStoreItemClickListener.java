/*
 * Handles a click on a collected-store row by opening that merchant's target address in
 * WebActivity, using the item the list's adapter holds at that position.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.Merchant;

class CollectStoreItemClickListener implements AdapterView.OnItemClickListener {
	final MyCollectStoreActivity activity;

	CollectStoreItemClickListener(MyCollectStoreActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> aParent, View arg1, int aPosition, long arg3) {

		Merchant business = (Merchant) aParent.getAdapter().getItem(aPosition);

		// A null target is skipped silently, but an empty string is still parsed into a URI and
		// launched.
		if (business.getTarget() != null) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.setData(Uri.parse(business.getTarget()));
			activity.startActivity(intent);
		}
	}

}
