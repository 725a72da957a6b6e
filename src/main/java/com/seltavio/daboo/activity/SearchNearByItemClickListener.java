/*
 * Handles the choice of a shop from the nearby search. The shop is broadcast as the "shop_bean"
 * extra of an update_shop_view intent, every NearByStoreChatActivity in the global activity list
 * is finished, and then the search closes. A null item does nothing.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.WifiShopBean;

class SearchNearByItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchNearByChatActivity activity;
	
	SearchNearByItemClickListener(SearchNearByChatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		WifiShopBean bean = (WifiShopBean) activity.adapter.getItem(position);
		if (bean != null) {
			Intent intent = new Intent("update_shop_view");
			intent.putExtra("shop_bean", bean);
			activity.sendBroadcast(intent);
			for (BaseActivity act : activity.globalContext.getActivities()) {
				if(act instanceof NearByStoreChatActivity){
					act.finish();
				}
			}
			activity.finish();
		}
	}
	
}
