/*
 * Holds the five text views of one PointsDetailAdapter row so they are looked up once per inflated
 * view.
 */
package com.seltavio.daboo.adapter;

import android.widget.TextView;

class RowViewHolder {
    TextView countView;
    TextView timeView;
    TextView titleView;
    TextView subtitleView;
    TextView statusView;

    final PointsDetailAdapter group;

    RowViewHolder(PointsDetailAdapter group) {
        super();
        this.group = group;
    }
}
