/*
 * Builds per-state background drawables for views. Subclasses implement createBackground(corner)
 * and use the stored Context to resolve resources. The static applyBackground gives any view a
 * plain two-color pressed/unpressed background without needing a factory.
 */
package com.seltavio.daboo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public abstract class BaseStateDrawableFactory {
	protected Context context;
	
	 public BaseStateDrawableFactory(Context context){
	        this.context = context;
	    }

	/**
	 * A color of -1 yields no drawable for that state, and since -1 equals 0xffffffff, opaque
	 * white cannot be passed as a color. The pressed entry must come before the empty state set,
	 * because StateListDrawable uses the first entry that matches and the empty set matches every
	 * state.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void applyBackground(View view,int nColor,int pColor){
		StateListDrawable background = new StateListDrawable();
		ColorDrawable notPressDrawable = nColor == -1 ? null : new ColorDrawable(nColor);
		ColorDrawable pressedDrawable = pColor == -1 ? null : new ColorDrawable(pColor);

		background.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
		background.addState(new int[] {}, notPressDrawable);
		background.mutate();

		// setBackground exists only from API 16 (JELLY_BEAN), so older devices take the
		// setBackgroundDrawable path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}




	public abstract Drawable createBackground(int corner);
}
