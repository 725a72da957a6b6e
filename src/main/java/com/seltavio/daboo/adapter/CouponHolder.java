/*
 * Caches the views of one coupon row, keeping a reference to its ShopCouponAdapter.
 */
package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CouponHolder {
    TextView name;
    TextView status;
TextView line;
ImageView icon;
TextView statusOne;
TextView statusTwo;
final ShopCouponAdapter adapter;

CouponHolder(ShopCouponAdapter adapter) {
        this.adapter = adapter;
        }
        }
