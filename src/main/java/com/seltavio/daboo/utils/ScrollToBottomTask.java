/*
 * Smooth-scrolls a ScrollView so the end of its content is in view, never scrolling above zero.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {

    private final View scrollView;
    private final View contentView;

    ScrollToBottomTask(View scrollView, View contentView) {
        this.scrollView = scrollView;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        if (scrollView != null && contentView != null) {
            int bottom = 0;

            // e.g. content 1200 px tall in an 800 px viewport scrolls to 400. scrollView must
            // really be a ScrollView, or the cast fails.
            bottom = contentView.getMeasuredHeight() - scrollView.getHeight();

            if (bottom < 0) {
                bottom = 0;
            }
            ((ScrollView) scrollView).smoothScrollTo(0, bottom);
        }
    }
}
