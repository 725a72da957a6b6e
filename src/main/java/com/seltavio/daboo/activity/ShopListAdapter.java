/*
 * Adapter that reads the activity's shopList directly on every call, so whoever changes that list
 * must then call notifyDataSetChanged, as ShopResponseCallback does. Rows reuse convertView with a
 * ShopViewHolder tag. Each row shows group name, member count, distance and three offer icons
 * driven by the bean's coupon, gift and discount flags.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.WifiShopBean;

class ShopListAdapter extends BaseAdapter {
    final NearByShopChatActivity shopActivity;

    ShopListAdapter(NearByShopChatActivity activity) {
        shopActivity = activity;
    }

    @Override
    public int getCount() {
        // A null shopList counts as empty.
        return shopActivity.shopList == null ? 0 : shopActivity.shopList.size();
    }

    @Override
    public Object getItem(int position) {
        // Checked against getCount, so negative or too-large positions, and any position of a null
        // list, return null.
        return (position >= 0 && position < getCount()) ? shopActivity.shopList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        // Inflates only when no recycled row is passed in; recycled rows already carry the
        // ShopViewHolder tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(shopActivity).inflate(R.layout.wifi_shop_list_item, null);
            holder = new ShopViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.group_name);
            holder.peopleNumText = (TextView) convertView.findViewById(R.id.group_people_num);
            holder.distanceText = (TextView) convertView.findViewById(R.id.group_distance);
            holder.preferentialIcon = (ImageView) convertView.findViewById(R.id.iv_preferential);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.discountIcon = (ImageView) convertView.findViewById(R.id.iv_zhekou);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }

        WifiShopBean shop = (WifiShopBean) getItem(position);
        // With a null item the row is returned without rebinding any field.
        if (shop != null) {
            holder.nameText.setText(shop.getGroupName());
            // Text is the member_string resource followed by peopleNum as is; a null peopleNum
            // appends "null".
            holder.peopleNumText.setText(shopActivity.getResources().getString(R.string.member_string) + shop.getPeopleNum());
            holder.distanceText.setText(shop.getDistance());
            // Only the exact string "1" shows an icon; "0", null or any other value hides it with
            // GONE.
            holder.preferentialIcon.setVisibility("1".equals(shop.getHaveCoupon()) ? View.VISIBLE : View.GONE);
            holder.giftIcon.setVisibility("1".equals(shop.getHaveGif()) ? View.VISIBLE : View.GONE);
            holder.discountIcon.setVisibility("1".equals(shop.getHaveDis()) ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
