/*
 * Adapter for a shop's coupon list. setItems copies the coupons into the owned list. getView fills
 * a main_coupon_list_item row with the type icon, title, claimed count and a type-coloured bar. It
 * then picks what the two status texts show from the coupon type string.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.CouponMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopCouponAdapter extends BaseAdapter {
    /**
     * Owned list that is never null, because setItems clears and refills it.
     */
    private List<CouponMessageEntity> items = new ArrayList<CouponMessageEntity>();
    private Context context;
    /**
     * Created once from the constructor's context and reused for every new row.
     */
    private LayoutInflater inflater;

    public ShopCouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show until this is called again. Null just empties the list.
     */
    public void setItems(List<CouponMessageEntity> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always equals items.size(), since a size is never negative.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null, and getView then leaves the row's views as they
        // were.
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHolder holder;
        // A reused row already carries its holder as its tag, so the view lookups run only for
        // newly inflated rows.
        if (convertView == null) {
            holder = new CouponHolder(ShopCouponAdapter.this);
            convertView = inflater.inflate(R.layout.main_coupon_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.main_coupon_type_iv);
            holder.name = (TextView) convertView.findViewById(R.id.wifi_shop_coupon_name);
            holder.status = (TextView) convertView.findViewById(R.id.wifi_shop_coupon_status);
            holder.line = (TextView) convertView.findViewById(R.id.main_coupon_line_view);
            holder.statusOne = (TextView) convertView.findViewById(R.id.status);
            holder.statusTwo = (TextView) convertView.findViewById(R.id.status2);
            convertView.setTag(holder);
        } else {
            holder = (CouponHolder) convertView.getTag();
        }
        // Rows with a null item keep whatever the reused view showed before.
        CouponMessageEntity entity = (CouponMessageEntity) getItem(position);
        if (entity != null) {
            // Icon and colour bar both come from static mappings in CouponMessageEntity keyed by
            // the type code.
            holder.icon.setImageResource(CouponMessageEntity.getCouponTypeImageNew(entity.getCouponType()));
            holder.name.setText(entity.getTittle());
            // has_get_count is a format string, and the claimed count fills its argument.
            holder.status.setText(context.getResources().getString(R.string.has_get_count, entity.getHasGetCountAll()));
            // getCouponTypeColor returns a drawable resource id, and setBackgroundDrawable is the
            // older name of setBackground.
            holder.line.setBackgroundDrawable(context.getResources().getDrawable(CouponMessageEntity.getCouponTypeColor(entity.getCouponType())));
            // getCouponType() is called on directly, so entities reaching this point need a
            // non-null coupon type.
            if (entity.getCouponType().equals("1")) {
                // Type "1" shows no status text at all.
                holder.statusOne.setVisibility(View.GONE);
                holder.statusTwo.setVisibility(View.GONE);
            } else if (entity.getCouponType().equals("2")) {//折扣券
                holder.statusOne.setVisibility(View.VISIBLE);
                holder.statusTwo.setVisibility(View.VISIBLE);
                // discount_count formats the discount value.
                holder.statusOne.setText(context.getResources().getString(R.string.discount_count, entity.getDiscount()));
                // Cleared because a reused row may still carry another coupon's amount.
                holder.statusTwo.setText("");
            } else if (entity.getCouponType().equals("3")) {
                // Type 3 shows a price of 0 next to the original amount, which is struck through.
                holder.statusOne.setVisibility(View.VISIBLE);
                holder.statusTwo.setVisibility(View.VISIBLE);
                holder.statusOne.setText(context.getResources().getString(R.string.money_unit, "0"));
                holder.statusTwo.setText(context.getResources().getString(R.string.money_unit, entity.getAmount()));
                holder.statusTwo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Other types empty both texts and leave their visibility as the reused row had
                // it.
                holder.statusOne.setText("");
                holder.statusTwo.setText("");
            }
        }
        return convertView;
    }
}
