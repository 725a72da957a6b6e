/*
 * ListView whose rows can be dragged left to reveal a button strip swipeWidth pixels wide, with
 * one row tracked as open. onInterceptTouchEvent records the touched row on each press and takes
 * over a gesture once it moves on both axes. onTouchEvent then decides the direction, scrolls the
 * row with scrollTo, and on release opens or closes it. The final open or close scroll is not done
 * here: a message holding the row, its current scroll and the target is sent to scrollHandler.
 * isOpen, previousItemView and currentItemView are state shared by both touch methods.
 */
package com.seltavio.daboo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {

    /**
     * 按钮宽度
     */
    private int swipeWidth = 400;
    /**
     * true 为展开状态，false为关闭状态
     */
    private boolean isOpen;
    /**
     * 按下时的坐标
     */
    private float downX;
    private float downY;
    // 上一条目
    private View previousItemView;
    // 当前条目
    private View currentItemView;
    // boolean锁---不用ture,false,用此boolean,避免后面众多判断
    private Boolean horizontalSwipe;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重置点击状态
     */
    private void resetPressState() {
        // Clears the pressed highlight left from the press, so a swiped row is not still drawn as
        // pressed.
        currentItemView.setPressed(false);
        setPressed(false);
        refreshDrawableState();
    }

    /**
     * 展开指定条目
     *
     * @param openOrClose
     */
    private void openItem(View openOrClose) {
        // isOpen is set at once, before the scroll message is handled, so later touches already
        // see the row as open while it scrolls.
        Message msg = scrollHandler.obtainMessage();
        msg.obj = openOrClose;
        msg.arg1 = openOrClose.getScrollX();
        msg.arg2 = swipeWidth;
        msg.sendToTarget();

        isOpen = true;
    }

    /**
     * 判断是否在可点击范围
     *
     * @param moveX
     * @return true:表示在可点击区域，false：表示不在可点击区域
     */
    private boolean isInMenuZone(float moveX) {
        // True when x lies left of the rightmost swipeWidth pixels; with a width of 1080 and a
        // strip of 400, any x below 680 counts.
        return moveX < getWidth() - swipeWidth;
    }

    /**
     * 判断滑动方向，结果存入horizontalSwipe
     *
     * @param offsetX
     * @param offsetY
     * @return true:已判断出方向,false:尚无法判断
     */
    private boolean isHorizontalSwipe(float offsetX, float offsetY) {
        // A direction needs more than 30 px on one axis and over twice the other axis: offsets
        // (40, 15) give horizontal, while (40, 25) decide nothing and leave horizontalSwipe null
        // for the next move.
        if (Math.abs(offsetX) > 30 && Math.abs(offsetX) > Math.abs(offsetY) * 2) {
            /* 横向 */
            horizontalSwipe = true;
            return true;
        } else if (Math.abs(offsetY) > 30 && Math.abs(offsetY) > Math.abs(offsetX) * 2) {
            /* 纵向 */
            horizontalSwipe = false;
            return true;
        }
        return false;
    }

    private void closeItem(View openOrClose) {
        // A null view is ignored and isOpen stays as it was.
        if (openOrClose != null) {
            Message msg = scrollHandler.obtainMessage();
            msg.obj = openOrClose;
            msg.arg1 = openOrClose.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();

            isOpen = false;
        }
    }

    // 拦截事件:1、2解耦
    // 1、没开启，滑动，
    // 2、已开启，非可点击区域点击
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float moveX = ev.getX();
        float moveY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Null means the direction of this gesture is not known yet.
                horizontalSwipe = null;
                downX = moveX;
                downY = moveY;
                // Child indexes count from the first visible row, hence the subtraction; a press
                // on no row leaves both tracked rows unchanged.
                int position = pointToPosition((int) downX, (int) downY);
                if (position >= 0) {
                    View item = getChildAt(position - getFirstVisiblePosition());

                    previousItemView = currentItemView;
                    currentItemView = item;
                }
                break;
            case MotionEvent.ACTION_MOVE: // 移动时，横纵方向都已移动，拦截此事件
                float offsetX = moveX - downX;
                float offsetY = moveY - downY;
                // Needs at least 5 px on both axes; taking the gesture here sends the rest of its
                // events to onTouchEvent.
                if (Math.abs(offsetX) >= 5 && Math.abs(offsetY) >= 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing on another row, or left of the button strip, closes the open row and
                // consumes the release so the row underneath gets no click.
                if (isOpen && (previousItemView != currentItemView || isInMenuZone(moveX))) {
                    closeItem(previousItemView);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float moveX = ev.getX();
        float moveY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any release while a row is open closes it, even after dragging that same row.
                if (isOpen) {
                    closeItem(previousItemView);
                    return true;
                }
                if (horizontalSwipe != null && horizontalSwipe && currentItemView != null) {
                    // Opens when dragged left past half the strip: with 400, more than 200 px.
                    if ((downX - moveX) > swipeWidth / 2) {
                        openItem(currentItemView);
                    } else {
                        closeItem(currentItemView);
                    }
                    resetPressState();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = moveX - downX;
                float offsetY = moveY - downY;
                if (horizontalSwipe == null && !isHorizontalSwipe(offsetX, offsetY)) {
                    break;
                }
                // Unboxing is safe here: either horizontalSwipe was already set, or
                // isHorizontalSwipe just returned true after setting it.
                if (horizontalSwipe) {
                    if (isOpen && previousItemView != currentItemView) {
                        return true;
                    }
                    if (isOpen && previousItemView == currentItemView) {
                        // On the open row the drag starts from the open position: a 100 px drag
                        // right gives -300, so the row scrolls to 300.
                        offsetX -= swipeWidth;
                    }
                    // Offsets outside the range from 0 to -swipeWidth leave the row where it last
                    // was.
                    if (offsetX < 0 && offsetX > -swipeWidth && currentItemView != null) {
                        currentItemView.scrollTo((int) -offsetX, 0);
                    }
                    return true;
                }
                // A vertical gesture closes the open row and lets the list scroll normally.
                if (isOpen) {
                    closeItem(previousItemView);
                }
        }
        return super.onTouchEvent(ev);
    }

    private final int scrollStepMax = 100;
    private final int scrollStepMin = 10;
    boolean isSwiping = false;

    /**
     * Field initializers run before the constructor body, so the handler exists before any touch
     * can send it a message.
     */
    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new SwipeListScrollHandler(this);
}
