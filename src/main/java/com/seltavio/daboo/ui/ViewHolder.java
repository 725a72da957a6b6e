/*
 * Caches a row's background, label and optional icon so SurroundingTypeAdapter looks them up only
 * once per inflated view.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	View background;
	TextView label;
	/**
	 * Null for rows whose type is not 242, 243 or 244.
	 */
	ImageView icon;
}
