/*
 * Runnable that asks the wrapped refresh view for a new layout pass when run.
 */
package com.seltavio.daboo.ui.refresh;

class LayoutRequestTask implements Runnable {
  final PullToRefreshBase refreshView;

  LayoutRequestTask(PullToRefreshBase refreshView) {
    this.refreshView = refreshView;
  }

  @Override
  public void run() {
    refreshView.requestLayout();
  }
}
