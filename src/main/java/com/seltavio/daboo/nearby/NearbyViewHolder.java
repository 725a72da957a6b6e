/*
 * Caches one row's views so that NearbyAdapter.getView looks them up only when the row is first
 * inflated; recycled rows read the holder back from the view tag.
 */
package com.seltavio.daboo.nearby;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

class NearbyViewHolder {

	CircleImageView icon;
	TextView nameText;
	TextView ageText;
	ImageView sexImage;
	TextView distanceText;
	TextView signatureText;
	View label;
	final NearbyAdapter adapter;

	NearbyViewHolder(NearbyAdapter adapter) {
		this.adapter = adapter;
	}
}
