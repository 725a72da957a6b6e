package com.seltavio.daboo.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

/**
 * Adapter for nearby hot-chat groups. Items may be null, which gives an empty list.
 */
class NearbyGroupAdapter extends BaseAdapter {
    final FindFragment fragment;
    private ArrayList<FindHotChatBean> items;

    NearbyGroupAdapter(FindFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void setItems(ArrayList<FindHotChatBean> items) {
        this.items = items;
        // Invalidated rather than changed, so the list treats the old data as gone and rebuilds
        // from the new list.
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing; a negative position
        // still throws.
        return (this.items == null || this.items.size() <= position) ? null : this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItemViewHolder holder;
        // Assumes items is non-null and position is below getCount, which is what the list asks
        // for.
        FindHotChatBean data = this.items.get(position);
        if (convertView == null) {
            holder = new GroupItemViewHolder(this);
            // Inflating with a null parent drops the row root's layout params.
            convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.surrounding_list_ticket_item1, null);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.icon_imag);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
            holder.peopleText = (TextView) convertView.findViewById(R.id.cy_text);
            holder.talkText = (TextView) convertView.findViewById(R.id.xx_text);
            holder.redDot = (ImageView) convertView.findViewById(R.id.hb);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemViewHolder) convertView.getTag();
        }
        this.fragment.imageLoader.displayImage(data.getGroupLogo(), holder.icon, ImageOptions.getGroupOptions());
        holder.nameText.setText(data.getGroupName());
        holder.distanceText.setText(data.getDistance());
        // The all_person and all_count strings each take one format argument.
        holder.peopleText.setText(this.fragment.getString(R.string.all_person, new Object[]{data.getPeopleNum()}));
        holder.talkText.setText(this.fragment.getString(R.string.all_count, new Object[]{data.getTalkNumToday()}));
        holder.titleText.setText(data.getNotice());
        // A null or empty rednum hides the dot, "0" hides it and "3" shows it. A non-numeric value
        // makes parseInt throw.
        if (data.getRednum() != null && !"".equals(data.getRednum())) {
            if (Integer.parseInt(data.getRednum()) > 0) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.GONE);
            }
        } else {
            // a recycled row may still show the previous item's red dot
            holder.redDot.setVisibility(View.GONE);
        }
        return convertView;
    }
}
