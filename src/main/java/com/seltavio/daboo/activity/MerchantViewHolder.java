/*
 * Caches the child views of one merchant row so getView can rebind them without new lookups; one
 * instance lives in each row's tag.
 */
package com.seltavio.daboo.activity;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class MerchantViewHolder {
	RatingBar ratingBar;
	TextView evaluationText;
	TextView nameText;
	ImageView icon;

	ImageView couponImage;
	ImageView discountImage;
	ImageView gifImage;

	TextView distanceText;
	TextView typeText;
	final MerchantListAdapter adapter;

	MerchantViewHolder(MerchantListAdapter aAdapter) {
		adapter = aAdapter;
	}
}
