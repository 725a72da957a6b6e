/*
 * Keeps the activity's indicator and pagerPosition in step with the visible page and, on each
 * selection, asks the activity to fetch that picture if needed.
 */
package com.seltavio.daboo.im;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.seltavio.daboo.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ImagePagerActivity activity;
	PageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position is 0-based, so page 0 of 5 reads as 1 of 5.
		CharSequence text = activity.getString(R.string.viewpager_indicator, position + 1, activity.mPager.getAdapter().getCount());
		activity.mIndicator.setText(text);
		
		////////////////////可以做预加载图片 Start  /////////////////////////////////
		Log.i("devuser","onPageSelected="+position);
		// Must be set before DownPicUrl, which reads the current message through pagerPosition.
		activity.pagerPosition = position;
		activity.DownPicUrl();
		////////////////////可以做预加载图片 End  /////////////////////////////////
	}
}
