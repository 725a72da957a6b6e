/*
 * Relays ViewPager callbacks to the tab strip it was built with, keeping the strip's position,
 * offset and selected tab in step with the pager, then forwarding each event to the strip's
 * delegate listener when one is set.
 */
package com.seltavio.daboo.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip strip;

    PageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
        }

        if (strip.delegateListener != null) {
            strip.delegateListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;
        // The pixel offset is the current tab's width times the swipe fraction; for example, a
        // 200-pixel tab at 0.25 gives 50.
        strip.scrollToChild(position, (int) (strip.tabsContainer.getChildAt(position).getWidth() * positionOffset));
        strip.invalidate();

        if (strip.delegateListener != null) {
            strip.delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        strip.updateTabs();
        strip.selectTab(position);

        if (strip.delegateListener != null) {
            strip.delegateListener.onPageSelected(position);
        }
    }

}
