/*
 * Lists Wi-Fi shops with a name, a member count, a distance and three optional icons. setShops
 * replaces the list from a copy and clearShops empties it, and each one redraws afterwards.
 * getView reads entries through the bounds-checked getItem.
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

/**
 * 类名：WifiShopAdapter 说明：检测到的Wi-Fi圈列表显示Adapter
 */
public class WifiShopAdapter extends BaseAdapter {
    private Context context;
    private List<WifiShopBean> wifiShops;

    /**
     * This constructor leaves wifiShops and context null: getCount then returns 0, but setShops,
     * clearShops and getView need the Context constructor.
     */
    public WifiShopAdapter() {
    }

    public WifiShopAdapter(Context context) {
        this.context = context;
        wifiShops = new ArrayList<WifiShopBean>();
    }

    public void clearShops() {
        wifiShops.clear();
        notifyDataSetChanged();
    }

    public void setShops(List<WifiShopBean> shops) {
        wifiShops.clear();
        if (shops != null) {
            wifiShops.addAll(shops);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifiShops == null ? 0 : wifiShops.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), return null instead of throwing.
        return (position >= 0) && (position < getCount()) ? wifiShops
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiShopViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wifi_shop_list_item, null);
            holder = new WifiShopViewHolder(this);
            holder.groupName = (TextView) convertView .findViewById(R.id.group_name);
            holder.peopleNum = (TextView) convertView .findViewById(R.id.group_people_num);
            holder.distance = (TextView) convertView .findViewById(R.id.group_distance);
            holder.preferentialIcon = (ImageView) convertView .findViewById(R.id.iv_preferential);
            holder.giftIcon = (ImageView) convertView .findViewById(R.id.iv_gift);
            holder.discountIcon = (ImageView) convertView .findViewById(R.id.iv_zhekou);
            convertView.setTag(holder);
        } else {
            holder = (WifiShopViewHolder) convertView.getTag();
        }

        WifiShopBean wifiShopBean = (WifiShopBean) getItem(position);
        // A null entry leaves the row's previous contents in place.
        if (wifiShopBean != null) {

            holder.groupName.setText(wifiShopBean.getGroupName());
            // member_count is a format string filled with getPeopleNum().
            holder.peopleNum.setText(context.getResources().getString(
                    R.string.member_count, wifiShopBean.getPeopleNum()));
            holder.distance.setText(wifiShopBean.getDistance());
            // 是否有优惠
            String preferential = wifiShopBean.getHaveCoupon();
            // Only the exact string "1" shows the icon; null, "0" or any other value hides it, and
            // the two checks below follow the same rule.
            holder.preferentialIcon.setVisibility("1".equals(preferential) ? View.VISIBLE
                    : View.GONE);
            // 是否有礼物
            String gift = wifiShopBean.getHaveGif();
            holder.giftIcon.setVisibility("1".equals(gift) ? View.VISIBLE
                    : View.GONE);
            // 是否有折扣
            String discount = wifiShopBean.getHaveDis();
            holder.discountIcon.setVisibility("1".equals(discount) ? View.VISIBLE
                    : View.GONE);
        }
        return convertView;
    }
}
