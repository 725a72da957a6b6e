/*
 * Adapter that turns WifiShopBean items into main_nearby_list_item rows with business name,
 * distance and a coupon icon. The Context constructor creates the owned list that clear and
 * setShops fill. getView fetches items through getItem, so positions out of range are skipped.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.WifiShopBean;

import java.util.ArrayList;
import java.util.List;

public class NearbyShopAdapter extends BaseAdapter {

    private Context context;
    private List<WifiShopBean> shops;

    /**
     * Leaves both the context and the list unset, and getCount then returns 0. clear and setShops
     * need the list, which only the Context constructor creates.
     */
    public NearbyShopAdapter() {

    }

    public NearbyShopAdapter(Context context) {
        this.context = context;

        shops = new ArrayList<WifiShopBean>();
    }

    /**
     * Needs the list created by the Context constructor.
     */
    public void clear() {
        shops.clear();
        // The refresh runs at once, so the list view drops its rows immediately.
        notifyDataSetChanged();
    }

    /**
     * Copies the shops into the adapter's own list, and null empties it.
     */
    public void setShops(List<WifiShopBean> shops) {
        this.shops.clear();
        if (shops != null) {
            this.shops.addAll(shops);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public Object getItem(int position) {
        // getCount is 0 for a null list, so this check also covers the no-argument constructor.
        if (position < 0 || position >= getCount())
            return null;
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiShopHolder holder;
        // Lookups run only for newly inflated rows. A reused row brings its holder back through
        // its tag.
        if (convertView == null) {
            // With the no-argument constructor the context is null, but getCount is then 0, so a
            // list never asks for rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_nearby_list_item, null);
            holder = new WifiShopHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            holder.distance = (TextView) convertView.findViewById(R.id.group_distance);
            holder.couponIcon = (ImageView) convertView.findViewById(R.id.iv_coupon);
            convertView.setTag(holder);
        } else {
            holder = (WifiShopHolder) convertView.getTag();
        }
        WifiShopBean entity = (WifiShopBean) getItem(position);
        // A null entity leaves the reused row showing its previous shop.
        if (entity != null) {
            holder.name.setText(entity.getBusinessName());
            // The distance text is shown as getDistance returns it, and no unit is added here.
            holder.distance.setText(entity.getDistance());
            // Only the exact string "1" shows the coupon icon. Null or any other value hides it.
            if ("1".equals(entity.getIsHaveRedPacket())) {
                holder.couponIcon.setVisibility(View.VISIBLE);
            } else {
                holder.couponIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
