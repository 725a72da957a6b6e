/*
 * Loads user avatars into ImageViews by user id, through one shared instance holding a cache of id
 * to image URL and a table of lookups still in flight. setIcon draws a cached URL at once,
 * attaches the view to a pending lookup, or starts a GetUserIconByUserIdTask, which fills the
 * cache and clears its table entry when the server replies.
 */
package com.seltavio.daboo.im.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.HashMap;

public class GetUserIcon {
	HashMap<String, String> map = new HashMap<String, String>();
	HashMap<String, GetUserIconByUserIdTask> reuestMap = new HashMap<String, GetUserIconByUserIdTask>();
	private static GetUserIcon getUserIcon = null;
	private Context context = GlobalContext.getInstance();

	public static GetUserIcon getInstance() {
		if (getUserIcon == null)
			getUserIcon = new GetUserIcon();
		return getUserIcon;
	}

	ImageLoader imageLoader = ImageOptions.getImageLoader();

	public void setIcon(String userid, ImageView im) {
		if (map.containsKey(userid)) {
			// The view's tag must equal the user id; a recycled view now tagged for another user
			// is left alone.
			if (userid.equals(im.getTag()))
				imageLoader.displayImage(map.get(userid), im,
						ImageOptions.getAvatarOptions());
		} else if (reuestMap.containsKey(userid)) {
			reuestMap.get(userid).setImage(im);
		} else {
			GetUserIconByUserIdTask gubt = new GetUserIconByUserIdTask(this);
			gubt.setImage(im);
			reuestMap.put(userid, gubt);
			gubt.execute(userid);
		}
	}

	public void updateIcon(String userId, String path) {
		// Only replaces URLs already cached; an id not yet in the cache is not added here.
		if (map.containsKey(userId)) {
			map.put(userId, path);
		}
	}
}
