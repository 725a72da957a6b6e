/*
 * Opens the surroundings list for a tapped classification. The item at the tapped position is read
 * from the list's adapter, and unless its id is the empty string, an intent carrying fixed type
 * values, the handler activity's city and that id starts SurroundingListActivity.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.Classification;

class ClassificationClickListener implements AdapterView.OnItemClickListener
{
	final ClassificationHandler activity;
	
	ClassificationClickListener(ClassificationHandler activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Classification item = (Classification)((Adapter)parent.getAdapter()).getItem(position);
		// An item whose id is the empty string opens nothing, so the tap is silently ignored.
		if (!"".equals(item.getId())) {
			Intent intent = new Intent(activity.activity,SurroundingListActivity.class);
			intent.putExtra("intentTypeKey", 1);
			intent.putExtra("type", 0);
			intent.putExtra("city",activity.activity.city);
			intent.putExtra("id",item.getId());
			activity.activity.startActivity(intent);
		}	
	}


}
