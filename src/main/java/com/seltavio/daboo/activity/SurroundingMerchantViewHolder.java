/*
 * Same role as SurroundingListViewHolder, but for SurroundingMerchantAdapter, with the three badge
 * icons named by what they show.
 */
package com.seltavio.daboo.activity;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Caches one list row's child views. It is stored in the row's tag by SurroundingMerchantAdapter.
 */
class SurroundingMerchantViewHolder {
    /**
     * Set by the adapter after inflation; null until then.
     */
    ImageView icon;
    ImageView gifIcon;
    ImageView disIcon;
    ImageView couponIcon;
    TextView name;
    TextView type;
    RatingBar score;
    TextView evaluation;
    TextView distance;
    final SurroundingMerchantAdapter adapter;
    
    SurroundingMerchantViewHolder(SurroundingMerchantAdapter adapter) {
    	this.adapter=adapter;
    }
}
