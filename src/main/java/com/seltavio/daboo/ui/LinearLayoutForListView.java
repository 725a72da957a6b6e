/*
 * Builds a plain vertical list by asking a BaseAdapter for every item view and adding all of them
 * as children, so rows size to their content instead of scrolling on their own. populate rebuilds
 * the children, totals their measured heights for getTotalHeight, then tells the PullScrollView
 * that refreshing finished. setPullScrollView must therefore come before setAdpter with a non-null
 * adapter.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;
    ItemClickListener itemClickListener;
    private PullScrollView pullScrollView;
    private int totalHeight = 0;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate() {
        totalHeight = 0;
        if (adapter == null) {
            return;
        } else {
            int count = adapter.getCount();
            removeAllViews();
            for (int i = 0; i < count; i++) {
                View view = adapter.getView(i, null, null);
                Object info = adapter.getItem(i);
                view.setOnClickListener(new OnItemClickWrapperListener(this, view, info, i));
                // measure(0, 0) passes unspecified specs, so each view reports its natural size
                // before its height is added.
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
                addView(view, i);
            }
            pullScrollView.finishRefreshing();
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setAdpter(BaseAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPullScrollView(PullScrollView pullScrollView) {
        this.pullScrollView = pullScrollView;
    }
}
