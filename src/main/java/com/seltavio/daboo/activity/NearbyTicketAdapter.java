/*
 * List adapter for the nearby coupon list. It holds a list of CouponEntity items, which setItems
 * replaces and addItems extends. getView binds each item into a recycled row showing the logo,
 * business name, title, category, formatted distance and picked count. The activity supplies the
 * image loader, the resources and the distance formatter.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.CouponEntity;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

class NearbyTicketAdapter extends BaseAdapter {

    final NearbyTicketListActivity activity;

    private ArrayList<CouponEntity> items;

    NearbyTicketAdapter(NearbyTicketListActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list outright, including with null, and invalidates so the list view drops its
     * current rows; after null, getCount returns 0.
     */
    public void setItems(ArrayList<CouponEntity> items) {
        this.items = items;
        this.notifyDataSetInvalidated();
    }

    /**
     * Appends a page of items; when nothing has been set yet, the given list object itself becomes
     * the backing list.
     */
    public void addItems(ArrayList<CouponEntity> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An unset list or an out-of-range position yields null instead of throwing, so callers
        // have to check the result.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponEntity couponEntity = items.get(position);
        NearbyTicketViewHolder holder;
        // Each row is inflated and its child views are looked up only once; recycled rows reuse
        // the holder stored in the view's tag.
        if (convertView == null) {
            holder = new NearbyTicketViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.surrounding_list_ticket_item, null);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.icon_imag);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
            holder.pickedNum = (TextView) convertView.findViewById(R.id.picked_num);
            convertView.setTag(holder);
        } else {
            holder = (NearbyTicketViewHolder) convertView.getTag();
        }
        activity.imageLoader.displayImage(couponEntity.getLogUrl(), holder.iconImage, ImageOptions.getGroupOptions());
        holder.nameText.setText(couponEntity.getbName());
        holder.titleText.setText(couponEntity.getTittle());
        holder.typeText.setText(couponEntity.getBusinessCategoryName());
        // A missing or empty distance falls back to formatting the value 10.
        if (couponEntity.getDistance() == null || "".equals(couponEntity.getDistance())) {
            holder.distanceText.setText(NearbyTicketListActivity.formatDistance(Double.parseDouble("10")));
        } else {
            holder.distanceText.setText(NearbyTicketListActivity.formatDistance(Double.parseDouble(couponEntity.getDistance())));
        }
        // The picked count is followed by the num_picked string; for example, "12" followed by
        // that suffix.
        holder.pickedNum.setText(couponEntity.getPickedNum() + activity.getResources().getString(R.string.num_picked));
        return convertView;
    }
}
