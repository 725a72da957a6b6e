/*
 * Caches the views of one row of MerchantAdapter's merchant list.
 */
package com.seltavio.daboo.activity;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * @ClassName: SurroundingListViewHolder
 */
class SurroundingListViewHolder {
    /**
     * Holds one row's views, found once at inflation and reused through the row's tag.
     */
    SurroundingListViewHolder(MerchantAdapter adapter2) {
        adapter = adapter2;
    }

    /**
     * The adapter fills these fields after inflation, and the holder itself finds no views. Each
     * field is null until then.
     */
    ImageView icon;
    TextView name;
    /**
     * Per the adapter, image 1 is the coupon badge, 2 the discount badge and 3 the gif badge.
     */
    ImageView preferentialImage1;
    ImageView preferentialImage2;
    ImageView preferentialImage3;
    RatingBar score;
    TextView evaluation; // 推荐数
    TextView distance; // 距离
    TextView type; // 商家类型

    /**
     * The adapter that created this holder, fixed at construction.
     */
    final MerchantAdapter adapter;
}
