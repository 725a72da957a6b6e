/*
 * A RelativeLayout that stacks a full-size ViewPager and a row of point ImageViews aligned to the
 * bottom. setViewPagerViews supplies the pages and builds one point per page, and the adapter
 * shows those same View objects. onPageSelected moves the focused drawable. The view itself is the
 * Runnable that turns pages on a timer while auto-play is on. Layout attributes set the sizes,
 * spacing, drawables and timing.
 */
package com.seltavio.daboo.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltavio.daboo.StyleableResourceIds;

/**
 * Pages of views in a ViewPager with a row of points at the bottom marking the current page;
 * with banner_pointAutoPlayAble it moves to the next page every banner_pointAutoPlayInterval ms.
 */
public class BGABanner extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {
	private final ViewPager viewPager;
	private final LinearLayout pointContainer;
	/**
	 * The adapter reads this list directly, so it changes only through setViewPagerViews, which
	 * also installs a new adapter.
	 */
	private final List<View> views = new ArrayList<View>();
	/**
	 * Parallel to views: index i is the point for page i.
	 */
	private final List<ImageView> points = new ArrayList<ImageView>();
	private Drawable focusedPoint;
	private Drawable unfocusedPoint;
	private int pointSpacing;
	private boolean autoPlay;
	/**
	 * Milliseconds between automatic page turns, read only when autoPlay is true.
	 */
	private int autoPlayInterval = 3000;

	public BGABanner(Context context) {
		this(context, null);
	}

	public BGABanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BGABanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// Defaults in pixels: 3 dp of spacing and 6 dp of edge padding, which is 6 and 12 px at
		// density 2.0.
		pointSpacing = (int) (3 * density);
		int containerHeight = LayoutParams.WRAP_CONTENT;
		int containerWidth = LayoutParams.MATCH_PARENT;
		int edgeSpacing = (int) (6 * density);
		int gravity = Gravity.CENTER_HORIZONTAL;
		boolean pointsVisible = true;
		Drawable containerBackground = new ColorDrawable(Color.TRANSPARENT);
		if (attrs != null) {
			// Attributes that are present override the defaults and the others keep them; recycle
			// runs once all values are read.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.BGABanner);
			containerWidth = a.getLayoutDimension(StyleableResourceIds.BGABanner_banner_pointContainerWidth, containerWidth);
			containerHeight = a.getLayoutDimension(StyleableResourceIds.BGABanner_banner_pointContainerHeight, containerHeight);
			if (a.hasValue(StyleableResourceIds.BGABanner_banner_pointContainerBackground)) {
				containerBackground = a.getDrawable(StyleableResourceIds.BGABanner_banner_pointContainerBackground);
			}
			focusedPoint = a.getDrawable(StyleableResourceIds.BGABanner_banner_pointFocusedImg);
			unfocusedPoint = a.getDrawable(StyleableResourceIds.BGABanner_banner_pointUnfocusedImg);
			pointSpacing = a.getDimensionPixelSize(StyleableResourceIds.BGABanner_banner_pointSpacing, pointSpacing);
			edgeSpacing = a.getDimensionPixelSize(StyleableResourceIds.BGABanner_banner_pointEdgeSpacing, edgeSpacing);
			pointsVisible = a.getBoolean(StyleableResourceIds.BGABanner_banner_pointVisibility, true);
			autoPlay = a.getBoolean(StyleableResourceIds.BGABanner_banner_pointAutoPlayAble, false);
			autoPlayInterval = a.getInteger(StyleableResourceIds.BGABanner_banner_pointAutoPlayInterval, autoPlayInterval);
			gravity = a.getInt(StyleableResourceIds.BGABanner_banner_pointGravity, gravity);
			a.recycle();
		}
		// Point images that are missing fall back to drawn 6 dp dots, opaque white for focused and
		// half-transparent white for unfocused.
		if (focusedPoint == null) {
			focusedPoint = dot(0xFFFFFFFF, density);
		}
		if (unfocusedPoint == null) {
			unfocusedPoint = dot(0x80FFFFFF, density);
		}
		viewPager = new ViewPager(context);
		// A generated id lets the ViewPager save and restore its state like any view with an id.
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pointContainer = new LinearLayout(context);
		// The gravity attribute sets the horizontal placement, and vertical centering is always
		// added.
		pointContainer.setGravity(gravity | Gravity.CENTER_VERTICAL);
		pointContainer.setPadding(edgeSpacing, edgeSpacing, edgeSpacing, edgeSpacing);
		pointContainer.setBackgroundDrawable(containerBackground);
		pointContainer.setVisibility(pointsVisible ? VISIBLE : GONE);
		LayoutParams lp = new LayoutParams(containerWidth, containerHeight);
		// Pinned to the bottom and added after the ViewPager, so it is drawn over the pages.
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(pointContainer, lp);
		viewPager.setOnPageChangeListener(this);
	}

	private static Drawable dot(int color, float density) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		int size = (int) (6 * density);
		d.setSize(size, size);
		return d;
	}

	public void setViewPagerViews(List<View> pageViews) {
		views.clear();
		views.addAll(pageViews);
		pointContainer.removeAllViews();
		points.clear();
		for (int i = 0; i < views.size(); i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Both sides get pointSpacing, so neighbouring points are 2 × pointSpacing apart.
			lp.setMargins(pointSpacing, 0, pointSpacing, 0);
			pointContainer.addView(point, lp);
			points.add(point);
		}
		// A new adapter each time, so the pager rebuilds from the new list without needing change
		// notifications.
		viewPager.setAdapter(new BannerAdapter());
		selectPoint(0);
		if (autoPlay) {
			// Removing first stops repeated calls from stacking several timers.
			removeCallbacks(this);
			postDelayed(this, autoPlayInterval);
		}
	}

	private void selectPoint(int position) {
		for (int i = 0; i < points.size(); i++) {
			points.get(i).setImageDrawable(i == position ? focusedPoint : unfocusedPoint);
		}
	}

	@Override
	public void run() {
		// With one page or none the timer stops here and is not posted again.
		if (views.size() > 1) {
			// Wraps around to the first page: with 3 pages, item 2 moves to (2+1)%3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
			postDelayed(this, autoPlayInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so the posted Runnable does not keep running after the view leaves the
		// window.
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageSelected(int position) {
		selectPoint(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are the views themselves, so the key returned by instantiateItem is
			// compared by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// Each page view is added to the pager as it is, so it must not already have another
			// parent.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
