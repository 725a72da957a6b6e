/*
 * Reacts to the image-view broadcast by reloading the named message from the database and, when
 * that id is in the activity's list, making the pager rebuild its pages.
 */
package com.seltavio.daboo.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ImageViewReceiver extends BroadcastReceiver {
	final ImagePagerActivity activity;
	ImageViewReceiver(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ImagePagerActivity.INTENT_ACTION_IMAGE_VIEW)) {
			String messageId = intent.getStringExtra("messageId");
			Log.i("devuser", "broadcast msgid="+messageId);
			activity.refreshData(messageId);
			// The pager is notified only when the id is in the list, so broadcasts for other ids
			// cause no rebuild.
			if(activity.mAdapter!=null){
				activity.mAdapter.setData(activity.mPcList);
				for(int i=0;i<activity.mPcList.size();i++){
					if(messageId.equals(String.valueOf(activity.mPcList.get(i).getId()))){
						activity.mAdapter.notifyDataSetChanged();
						break;
					}
				}
				
			}
		}
	}
}
