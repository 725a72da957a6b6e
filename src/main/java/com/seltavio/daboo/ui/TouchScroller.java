/*
 * Turns horizontal touch input into scroll callbacks. Move events report whole-pixel deltas
 * directly, while a fling detected by ScrollGestureListener is animated by a Scroller that
 * ScrollHandler steps through with repeated handler messages. Callbacks run as onScrollStarted,
 * onScrollBy, onSettling and then onScrollFinished, and the scrolling flag keeps start and finish
 * to one call per scroll. A touch-down stops any fling and drops queued messages, so each gesture
 * relies on its down event reaching onTouchEvent.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class TouchScroller {
    /**
     * These message codes are shared with ScrollGestureListener, which posts 0, and ScrollHandler,
     * which treats 0 as a fling step and any other code as the finishing pass.
     */
    private final int flingMessage = 0;
    private final int finishMessage = 1;
    Handler handler;
    private Context context;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    Scroller scroller;
    /**
     * Last Scroller x consumed by ScrollHandler. It is reset to 0 when a fling starts, so deltas
     * are measured from the fling's start.
     */
    int scrollX;
    ScrollCallback callback;
    /**
     * X of the last touch event that produced a whole-pixel move.
     */
    private float lastTouchX;
    /**
     * True between onScrollStarted and onScrollFinished; it guards both against repeats.
     */
    private boolean scrolling;

    public TouchScroller(Context context, ScrollCallback callback) {
        super();
        handler = new ScrollHandler(this);
        gestureListener = new ScrollGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.callback = callback;
        this.context = context;
    }

    void startScrollMessage(int what) {
        // Clearing first keeps only one scroll message queued, so a stale fling or finish pass
        // cannot run alongside the new one.
        cancelScrollMessages();
        handler.sendEmptyMessage(what);
    }

    private void cancelScrollMessages() {
        handler.removeMessages(flingMessage);
        handler.removeMessages(finishMessage);
    }

    /**
     * Notifies the callback and posts the finishing message.
     */
    final void finishScroll() {
        callback.onSettling();
        startScrollMessage(finishMessage);
    }

    /**
     * Notifies the callback once when scrolling starts.
     */
    private void beginScroll() {
        if (!scrolling) {
            scrolling = true;
            callback.onScrollStarted();
        }
    }

    /**
     * Stops any running fling.
     */
    public void stopFling() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = event.getX();
            stopFling(); // dismiss scroller
            // Queued fling or finish messages are dropped too. Otherwise they would still deliver
            // onScrollBy, onSettling or onScrollFinished during the new touch.
            cancelScrollMessages();
            break;

        case MotionEvent.ACTION_MOVE:
           // The delta is truncated to whole pixels, and lastTouchX advances only when it is
           // nonzero, so sub-pixel moves add up. Starting at 100.0, moves to 100.6 and then 101.2
           // give 0 and then 1.
           int xmove = (int) (event.getX() - lastTouchX);
            if (xmove != 0) {
                beginScroll();
                callback.onScrollBy(xmove);
                lastTouchX = event.getX();
            }
            break;
        }

        // On up, if the detector did not consume the event as a fling, the scroll settles at once.
        // Otherwise the fling's messages call finishScroll when the Scroller stops.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }
        return true;
    }

    /**
     * Called by ScrollHandler after the finish message; it reports onScrollFinished only if a
     * scroll was started.
     */
    void endScroll() {
        if (scrolling) {
            callback.onScrollFinished();
            scrolling = false;
        }
    }
}
