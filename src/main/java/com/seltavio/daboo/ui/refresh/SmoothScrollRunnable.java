/*
 * Animates the refresh view's scroll value from fromValue to toValue, reposting itself about every
 * 16 ms on a decelerating curve until the target is reached or cancel() is called. The first run
 * only records the start time; each later run maps elapsed time to a 0–1000 scale and applies the
 * interpolated value through PullToRefreshBase.setRefreshViewValue.
 */
package com.seltavio.daboo.ui.refresh;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScrollRunnable implements Runnable {
  
  final PullToRefreshBase refreshView;
  
  private final Interpolator interpolator;
  private final int fromValue;
  private final int toValue;
  private final long duration;
  
  private boolean continueRunning;
  private long startTime;
  private int currentY;

  public SmoothScrollRunnable(PullToRefreshBase refreshView, int fromValue, int toValue, long duration) {
    this.refreshView = refreshView;
    continueRunning = true;
    startTime = -1;
    currentY = -1;
    this.fromValue = fromValue;
    this.toValue = toValue;
    this.duration = duration;
    interpolator = new DecelerateInterpolator();
  }

  public void cancel() {
    continueRunning = false;
    refreshView.removeCallbacks(this);
  }

  @Override
  public void run() {
    // A zero or negative duration jumps straight to the target and stops.
    if (duration <= 0) {
      PullToRefreshBase.setRefreshViewValue(refreshView, 0, toValue);
      return;
    }
    if (startTime == -1) {
      startTime = System.currentTimeMillis();
    } else {
      // Elapsed time in thousandths of duration, clamped: 75 ms of 150 ms gives 500, and the
      // decelerate curve at 0.5 yields 0.75 of the distance.
      long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
      normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
      
      final int deltaY = Math
        .round((fromValue - toValue) * interpolator.getInterpolation(normalizedTime / 1000f));
      currentY = fromValue - deltaY;
      PullToRefreshBase.setRefreshViewValue(refreshView, 0, currentY);
    }

    // The first pass leaves currentY at -1, so it reposts unless toValue is -1; later passes stop
    // once the target is hit exactly.
    if (continueRunning && toValue != currentY) {
    	refreshView.postDelayed(this, 16);
    }
  }
}
