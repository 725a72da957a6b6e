package com.seltavio.daboo.ui;

/**
 * Direction of the current slide gesture, as used by the pull views.
 */
enum PullDirection {
    UP,         // 向上滑动
    DOWN,       // 向下滑动
    NORMAL      // 无滑动
}
