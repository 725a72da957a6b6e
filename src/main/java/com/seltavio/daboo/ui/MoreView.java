/*
 * A LinearLayout that inflates R.layout.more_view into itself in both constructors and keeps the
 * remark TextView found there. setRemarkVisibility can then show or hide that text.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

public class MoreView extends LinearLayout {
    private TextView remarkView = null;

    public MoreView(Context context) {
        super(context);
        inflateLayout(context, null);
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        layoutInflater.inflate(R.layout.more_view, this);
        remarkView = (TextView) findViewById(R.id.remark);
    }

    public void setRemarkVisibility(int visibility) {
        remarkView.setVisibility(visibility);
    }
}
