/*
 * Gives every tab screen a View.OnClickListener whose default does nothing, so subclasses override
 * only the clicks they handle.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

/**
 * Base of the tab screens. MainActivity passes clicks on the title's action views to the current
 * tab through onClick; subclasses handle their own ids after calling super.
 */
public class PlaceholderFragment extends TabFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
