/*
 * Scales its drawable by one factor on both axes so it fills the view's width, anchored at the
 * top-left; height follows the aspect ratio and can be cropped. The constructors set MATRIX scale
 * type so the matrix set in setFrame is used.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BgImageView extends ImageView {
    public BgImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public BgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // With no drawable there is no intrinsic width to scale from.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        final Matrix matrix = getImageMatrix();
        // Example: a 1080-pixel view and a 540-pixel-wide drawable give 2.0, so a 400-pixel-tall
        // drawable draws 800 tall.
        final float scale = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
        matrix.setScale(scale, scale, 0, 0);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
