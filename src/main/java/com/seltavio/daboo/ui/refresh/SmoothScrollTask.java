/*
 * Runnable that starts refreshing, then scrolls the refresh view to minus its header height, over
 * 150 ms when smooth and at once otherwise.
 */
package com.seltavio.daboo.ui.refresh;

class SmoothScrollTask implements Runnable {
  final PullToRefreshBase refreshView;
  private final boolean smoothScroll;

  SmoothScrollTask(PullToRefreshBase refreshView, boolean smoothScroll) {
    this.refreshView = refreshView;
    this.smoothScroll = smoothScroll;
  }

  @Override
  public void run() {
    int value = -refreshView.headerHeight;
    int duration = smoothScroll ? 150 : 0;
    refreshView.startRefreshing();
    refreshView.smoothScrollTo(value, duration, 0);
  }
}
