/*
 * Both constructors switch to indeterminate mode after super, so the bar spins even if layout
 * attributes asked for a determinate one.
 */
package com.seltavio.daboo.im.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner shown over a file message while it uploads or downloads. */
public class LoadPrograssBar extends ProgressBar {
	public LoadPrograssBar(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public LoadPrograssBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
