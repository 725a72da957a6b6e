/*
 * Both methods have an empty or a forwarding default, so an implementer that overrides neither
 * ignores taps.
 */
package com.seltavio.daboo.im.component;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told when a smiley of the face panel is tapped. A listener overrides the form it needs: the
 * smiley's code alone, or the grid cell with its FaceBean (which by default passes the code on).
 */
public interface OnFaceItemClickListener {
	default void onFaceItemClick(String faceText) {
	}

	default void onFaceItemClick(AdapterView<?> parent, View v, int position, FaceBean bean) {
		onFaceItemClick(bean.deCode);
	}
}
