/*
 * Coalesces content-change notifications on the downloads cursor into one controller refresh: each
 * change cancels the pending run and reschedules it 50 ms later on the handler's thread.
 */
package com.seltavio.daboo.downloads;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadChangeObserver extends ContentObserver implements Runnable {
  private final Handler handler;
  final DownloadController outer;

  public DownloadChangeObserver(DownloadController aDc, Handler handler) {
    super(handler);
    this.outer = aDc;
    this.handler = handler;
  }

  @Override
  public void onChange(boolean selfChange) {
    this.handler.removeCallbacks(this);
    this.handler.postDelayed(this, 50L);
  }

  @Override
  public void run() {
    this.outer.refresh();
  }
}
