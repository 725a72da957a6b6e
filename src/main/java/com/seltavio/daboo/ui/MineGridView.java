/*
 * A GridView that measures its height with an AT_MOST spec of the largest size a MeasureSpec can
 * carry, so it takes the full height of all its rows instead of a scrolling window.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MineGridView extends GridView {

    public MineGridView(Context context) {
        super(context);
    }

    public MineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the bits a MeasureSpec leaves after its two mode
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
