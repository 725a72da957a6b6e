/*
 * On each global layout pass, passes the pull scroll view's current vertical offset to the
 * fragment's onScroll. onScroll therefore also runs after layout changes that involve no
 * scrolling.
 */
package com.seltavio.daboo.nearby;

import android.view.ViewTreeObserver;

class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final MainShopFragment fragment;

  ScrollLayoutListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void onGlobalLayout() {
    int scrollY = fragment.pullScrollView.getScrollY();
    fragment.onScroll(scrollY);
  }
}
