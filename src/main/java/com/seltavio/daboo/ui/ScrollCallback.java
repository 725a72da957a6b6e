/*
 * Receiver of TouchScroller events: start, horizontal deltas, settling and finish.
 */
package com.seltavio.daboo.ui;

public interface ScrollCallback {

    void onScrollBy(int xdiff);

    void onScrollFinished();
    void onSettling();

    void onScrollStarted();

}
