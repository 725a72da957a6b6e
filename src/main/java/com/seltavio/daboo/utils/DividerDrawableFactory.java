/*
 * Builds a StateListDrawable of DividerDrawables that all share one line mode. A row highlights in
 * the divider colour when pressed or focused, and is white otherwise.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.seltavio.daboo.R;

public class DividerDrawableFactory extends BaseStateDrawableFactory {

	public DividerDrawableFactory(Context context) {
		super(context);
	}

	private Drawable createDividerDrawable(int state, int lineMode) {
		int bgColor;
		// Only the pressed and focused states get the divider colour; state_empty or any other
		// value falls through to white.
		if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
			bgColor = context.getResources().getColor(R.color.divider_color);
		} else {
			bgColor = Color.WHITE;
		}

		return new DividerDrawable(this, context, lineMode, bgColor);
	}

	@Override
	public Drawable createBackground(int lineMode) {
		StateListDrawable bgDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so pressed wins over focused,
		// and the empty spec added last matches every remaining state.
		bgDrawable.addState(new int[] { android.R.attr.state_pressed },
				createDividerDrawable(android.R.attr.state_pressed, lineMode));
		bgDrawable.addState(new int[] { android.R.attr.state_focused },
				createDividerDrawable(android.R.attr.state_focused, lineMode));
		bgDrawable.addState(new int[] {}, createDividerDrawable(android.R.attr.state_empty, lineMode));
		bgDrawable.mutate();
		return bgDrawable;
	}
}
