/*
 * Handles taps on the chains list by reading the tapped row's map from the adapter and, when its
 * "id" entry is non-empty, asking ChainsListActivity to open that chain's web page.
 */
package com.seltavio.daboo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.HashMap;

class ChainsItemClickListener implements AdapterView.OnItemClickListener {
	final ChainsListActivity activity;
	
	
    ChainsItemClickListener(ChainsListActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes every adapter row is a HashMap; a row of another type, or a non-String id,
		// throws ClassCastException.
		HashMap<String,Object> item = (HashMap<String,Object>) ((Adapter)parent.getAdapter()).getItem(position);
		String chainId = (String) item.get("id");
		if(!TextUtils.isEmpty(chainId)){
			activity.openWebPage(chainId);
		}
	}
}
