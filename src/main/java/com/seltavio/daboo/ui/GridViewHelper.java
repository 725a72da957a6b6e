package com.seltavio.daboo.ui;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the cells of a MyGridView.
 */
public interface GridViewHelper {
	View createView(Context context);

	void bindView(View view, Object item);
}
