/*
 * Listener contract receiving cancel, start, scroll-distance and end notifications for pulls.
 */
package com.seltavio.daboo.ui;

public interface PullCallback {
    void onCancel();
    void onStart2();
    void onScroll(int dy);
    void onEnd();
}
