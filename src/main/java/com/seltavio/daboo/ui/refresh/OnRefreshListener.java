/*
 * Callback told when a refresh view is pulled down to refresh or pulled up.
 */
package com.seltavio.daboo.ui.refresh;

import android.view.View;

public interface OnRefreshListener<V extends View> {

    void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
}
