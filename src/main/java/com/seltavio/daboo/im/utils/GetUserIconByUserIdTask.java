/*
 * Looks up one user's avatar for GetUserIcon. doInBackground only passes the user id through, and
 * onPostExecute on the UI thread sends it to DabooRequests.searchUserById, whose reply arrives on
 * mHandler as message 1 carrying a FriendInfo. showImg then caches the logo URL and draws it into
 * each queued view still tagged with this id.
 */
package com.seltavio.daboo.im.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

class GetUserIconByUserIdTask extends AsyncTask<Object, Integer, String> {

	/**
	 * Every view that asked for this user while the lookup was pending; each is checked against
	 * its tag when the reply comes.
	 */
	private List<ImageView> imageView = new ArrayList<ImageView>();
	private String userId = "";
	final GetUserIcon userIcon;

	GetUserIconByUserIdTask(GetUserIcon icon) {
		userIcon = icon;
	}

	final void setImage(ImageView im) {
		imageView.add(im);
	}

	final void showImg(FriendInfo entity) {
		String path = "";
		if (entity != null && entity.getLogo() != null) {
			path = entity.getLogo();
		}
		if (path != null && path.startsWith("http://")
				&& !userIcon.map.containsKey(userId)) {
			userIcon.map.put(userId, path);
		}
		for (int i = 0; i < imageView.size(); i++) {
			if (imageView.get(i).getTag() != null
					&& imageView.get(i).getTag().equals(userId))
				userIcon.imageLoader.displayImage(userIcon.map.get(userId),
						imageView.get(i), ImageOptions.getAvatarOptions());
		}
		// Removing the pending entry lets a later setIcon for an uncached user start a fresh
		// lookup instead of queuing on this finished task.
		if (userIcon.reuestMap.containsKey(userId)) {
			userIcon.reuestMap.remove(userId);
		}
	}

	@Override
	protected String doInBackground(Object... params) {

		return (String) params[0];
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					FriendInfo entity = (FriendInfo) msg.obj;
					showImg(entity);
				}
				break;
			default:
				break;

			}
		}

	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		DabooRequests.searchUserById(result, mHandler);
		userId = result;
	}
}
