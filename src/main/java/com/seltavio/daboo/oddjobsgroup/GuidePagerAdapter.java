/*
 * Feeds a ViewPager guide. instantiateItem builds a fresh view for each position and adds it to
 * the container, and destroyItem removes that same view. The page view is therefore itself the key
 * object that isViewFromObject compares.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.seltavio.daboo.R;

/**
 * Guide pages: one image per drawable id; an id of 0 is the closing page, whose button leaves
 * the guide.
 */
class GuidePagerAdapter extends PagerAdapter {
	private final Context context;
	private final int[] drawableIds;

	GuidePagerAdapter(Context context, int[] drawableIds) {
		this.context = context;
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		// Any non-zero id is shown as an image, so {a, b, 0} gives two image pages followed by a
		// button page.
		if (drawableIds[position] != 0) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(drawableIds[position]);
			page = image;
		} else {
			Button start = new Button(context);
			start.setText(R.string.ok);
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button only closes something when the adapter was built with an
					// Activity; with any other Context a tap does nothing.
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
			page = start;
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
