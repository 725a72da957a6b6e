package com.seltavio.daboo.ui;

/**
 * Progress of a refresh triggered by pulling: in progress or finished.
 */
enum LoadState {
    REFRESHING,     // 刷新中
    END             // 刷新完毕
}
