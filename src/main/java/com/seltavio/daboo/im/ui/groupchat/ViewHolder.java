/*
 * Holds the name, avatar, identity badge, remove control and distance views of one list row.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	// 名称、头像、身份、移除图标、距离
	TextView name;
	ImageView icon;
	ImageView identity;
	View remove;
	TextView distance;
}
