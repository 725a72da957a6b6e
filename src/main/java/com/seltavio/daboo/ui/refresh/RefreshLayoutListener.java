/*
 * One-shot global layout listener: after the refresh view's first layout it recalculates the
 * loading view sizes, then unregisters itself so later layouts skip this work.
 */
package com.seltavio.daboo.ui.refresh;

import android.view.ViewTreeObserver;

class RefreshLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final PullToRefreshBase refreshView;

  RefreshLayoutListener(PullToRefreshBase refreshView) {
    this.refreshView = refreshView;
  }

  @Override
  public void onGlobalLayout() {
    refreshView.refreshLoadingViewsSize();
    final ViewTreeObserver observer = refreshView.getViewTreeObserver();
    observer.removeGlobalOnLayoutListener(this);
  }
}
