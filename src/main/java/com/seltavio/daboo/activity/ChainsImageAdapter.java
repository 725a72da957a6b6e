/*
 * Keeps SimpleAdapter's binding of the from keys to the to views and overrides only image binding.
 * The bound string goes to bitmapLoader.display instead of being read as a resource id or URI.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Shops of the checked brand category: "icon" is an image URL, loaded through the activity's
 * bitmap loader.
 */
class ChainsImageAdapter extends SimpleAdapter {
	final ChainsListActivity activity;

	ChainsImageAdapter(ChainsListActivity activity, Context context, List<HashMap<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		activity.bitmapLoader.display(v, value);
	}
}
