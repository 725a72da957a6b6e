/*
 * Handles the reply to a follow request. On status 200 it adds the current shop's business id to
 * host.attentionIds, shows a success toast and swaps the follow button for the followed label. It
 * then hides that label 1500 ms later through HideEntryRunnable. Any other status shows a failure
 * toast.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class FollowResponseCallback implements HttpResponseForNetCallBack {

	final MainShopFragment host;
	
	FollowResponseCallback(MainShopFragment host) {
		this.host = host;
	}
	
	@Override
	public void OnResponseCallback(ResponseForNet httpResponse) {
		if (httpResponse.getResponseStatus() == 200) {
			host.attentionIds.add(host.currentShop.getBusinessId());
			host.toast(R.string.attention_success);
			host.attentionButton.setVisibility(View.GONE);
			host.attentionTv.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new HideEntryRunnable(this), 1500);
		} else {
			host.toast(R.string.operate_fail);
		}
	}

}
