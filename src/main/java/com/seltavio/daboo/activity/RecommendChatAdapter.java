/*
 * Binds a list of FindHotChatBean entries to chat rows for RecommendChatActivity. setItems swaps
 * in a whole new list, and getView fills each row. A row is inflated only once, and its child
 * views are cached in a RecommendChatViewHolder kept as the row's tag. The row then gets the logo
 * through the activity's imageLoader, the texts, and a dot shown only for a positive count.
 */
package com.seltavio.daboo.activity;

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

class RecommendChatAdapter extends BaseAdapter
{
	final RecommendChatActivity activity;
	
	/**
	 * Stays null until setItems is called; while it is null, getCount reports 0, so the list asks
	 * for no rows.
	 */
	private ArrayList<FindHotChatBean> items;
	
	RecommendChatAdapter(RecommendChatActivity activity)
	{
		this.activity = activity;
	}
	
	public void setItems(ArrayList<FindHotChatBean> items)
	{
		this.items = items;
		// Invalidated rather than changed, because the whole list object has been replaced.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of an exception.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id names a row slot, not a particular chat.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendChatViewHolder holder = null;
		
		FindHotChatBean item = items.get(position);
		// A null convertView means no recycled row is available, so one is inflated and its views
		// looked up. A recycled row reuses the holder stored in its tag instead of calling
		// findViewById again.
		if (convertView == null) {
			holder = new RecommendChatViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.recommend_list_chat_item, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon_imag);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.title = (TextView) convertView.findViewById(R.id.title_text);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_text);
			holder.memberCount = (TextView) convertView.findViewById(R.id.cy_text);
			holder.talkCount = (TextView) convertView.findViewById(R.id.xx_text);
			holder.redDot = (ImageView) convertView.findViewById(R.id.hb);
			convertView.setTag(holder);
		} else {
			holder = (RecommendChatViewHolder)convertView.getTag();
		}
		activity.imageLoader.displayImage(item.getGroupLogo(), holder.icon, ImageOptions.getGroupOptions());
		holder.name.setText(item.getGroupName());
		holder.distance.setText(item.getDistance());
		
		// The people count and today's talk count are inserted into resource format strings.
		String member = activity.getString(R.string.all_person, item.getPeopleNum());
		holder.memberCount.setText(member);
		
		String talk = activity.getString(R.string.all_count, item.getTalkNumToday());
		holder.talkCount.setText(talk);
		holder.title.setText(item.getNotice());
		String notice = item.getRednum();
		// For example, rednum "3" shows the dot, while "0", "" or null hides it. Every branch sets
		// the visibility, so a recycled row never keeps the dot of the item it showed before.
		if(notice == null || "".equals(notice))
		{
			holder.redDot.setVisibility(View.GONE);
		}else
		{
			if(Integer.parseInt(notice) > 0)
			{
				holder.redDot.setVisibility(View.VISIBLE);
			}else
			{
				holder.redDot.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}

}
