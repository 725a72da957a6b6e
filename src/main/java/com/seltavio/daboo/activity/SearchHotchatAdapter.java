/*
 * Binds FindHotChatBean entries to hot-chat rows for the search screens. The list can be replaced,
 * appended to for paging, or cleared. getView inflates a row once, keeps its child views in a
 * SearchHotchatViewHolder tag, and then fills the logo, the texts and a dot shown only for a
 * positive count.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

class SearchHotchatAdapter extends BaseAdapter
{
	final BaseActivity activity;
	/**
	 * Given by the caller; the one-argument constructor takes it from the activity's sharedHelper.
	 */
	private final ImageLoader imageLoader;
	
	private ArrayList<FindHotChatBean> items;
	
	SearchHotchatAdapter(SearchHotchatActivity activity)
	{
		this(activity, activity.sharedHelper);
	}

	SearchHotchatAdapter(BaseActivity activity, ImageLoader imageLoader)
	{
		this.activity = activity;
		this.imageLoader = imageLoader;
	}
	public void clear()
	{
		// With the list gone, getCount returns 0 and no rows are shown.
		items = null;
		notifyDataSetInvalidated();
	}
	
	public void setItems(ArrayList<FindHotChatBean> items)
	{
		this.items = items;
		notifyDataSetInvalidated();
	}

	/**
	 * The first call adopts the given list object itself, so later appends add to that same
	 * object. Change is reported rather than invalidation, because the rows already shown remain
	 * in place.
	 */
	public void appendItems(ArrayList<FindHotChatBean> items)
	{
		if (this.items == null)
			this.items = items;
		else
			this.items.addAll(items);

		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHotchatViewHolder holder = null;
		
		FindHotChatBean item = items.get(position);
		// Inflates a row only when none is recycled; a recycled row brings its holder in the tag.
		if (convertView == null) {
			holder = new SearchHotchatViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.find_hotchat_list, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon_imag);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.title = (TextView) convertView.findViewById(R.id.title_text);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_text);
			holder.memberCount = (TextView) convertView.findViewById(R.id.cy_text);
			holder.talkCount = (TextView) convertView.findViewById(R.id.xx_text);
			holder.redDot = (ImageView) convertView.findViewById(R.id.hb);
			convertView.setTag(holder);
		} else {
			holder = (SearchHotchatViewHolder)convertView.getTag();
		}
		imageLoader.displayImage(item.getGroupLogo(), holder.icon, ImageOptions.getGroupOptions());
		holder.name.setText(item.getGroupName());
		holder.distance.setText(item.getDistance());
		
		// The member and talk counts go into the member_total and location_count format strings.
		String member = activity.getResources().getString(R.string.member_total, item.getPeopleNum());
		holder.memberCount.setText(member);
		
		String talk = activity.getResources().getString(R.string.location_count, item.getTalkNumToday());
		holder.talkCount.setText(talk);
		holder.title.setText(item.getNotice());
		String notice = item.getRednum();
		// For example, rednum "2" shows the dot, while "0", "" or null hides it. Setting the
		// visibility in every branch keeps a recycled row from showing an old dot.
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
