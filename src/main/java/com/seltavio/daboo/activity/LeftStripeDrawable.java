/*
 * The stripe is 12 dp wide and the reported left padding is 24 dp, so content on a view using this
 * background starts 12 dp clear of the stripe. No padding is reported on the other sides.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import com.seltavio.daboo.utils.DisplayUtils;

// White background with a filled stripe along the left edge; content is padded past the stripe.
class LeftStripeDrawable extends ColorDrawable
{
    final Paint paint;
    final float stripeWidth;
    final Rect padding;

    LeftStripeDrawable(Context context)
    {
        super(Color.WHITE);
        this.padding = new Rect(DisplayUtils.dipToPx(context.getResources(), 24.0F), 0, 0, 0);
        this.stripeWidth = DisplayUtils.dipToPx(context.getResources(), 12.0F);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-39424);
    }

    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        // Drawn after the white fill so the stripe lies on top, starting at x 0 and running down
        // to the bottom of the bounds.
        canvas.drawRect(0.0F, 0.0F, this.stripeWidth, getBounds().bottom, this.paint);
    }

    public boolean getPadding(Rect rect)
    {
        boolean bool;
        // padding is always set in the constructor, so this branch runs every time and the
        // drawable reports that it has padding.
        if (this.padding != null)
        {
            rect.set(this.padding);
            bool = true;
        }
        else
        {
        	bool = super.getPadding(rect);
        }
        return bool;
    }
}
