/*
 * For a logged-in user, opens the shop verify list page in the in-app web screen; with no user, a
 * click does nothing.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavio.daboo.utils.ServerUrls;

class CouponsWebClickListener implements View.OnClickListener
{
    final CouponsVerifyActivity activity;
    CouponsWebClickListener(CouponsVerifyActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
    	if(this.activity.session.getUser()!=null)
    	{
    		Intent intent = new Intent(this.activity, WebActivity.class);
    		StringBuffer sb = new StringBuffer(ServerUrls.shopVerifyListUrl);
    		// Adds the query ?bid=<user bid>&token=<session token>; for example, a bid of 5 gives
    		// ...?bid=5&token=... .
    		sb.append("?bid="+this.activity.session.getUser().getBid()).append("&token="+this.activity.session.getToKen());
    		intent.setData(Uri.parse(sb.toString()));
    		this.activity.startActivity(intent);
    	}
    }
}
