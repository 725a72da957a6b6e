/*
 * Shows nearby hot group chats as list rows. HotChatFragment hands the adapter a whole list
 * through setHotChats, and the adapter keeps that reference and redraws the list. getView builds a
 * row's sub-views once and caches them in a HotChatViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. Row content reads the fragment's image loader and resources, so
 * those must be ready before the first row is drawn.
 */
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

class HotChatAdapter extends BaseAdapter {

	/**
	 * Null until the first setHotChats call, and reset to null by the no-network path; getCount
	 * then reports 0 rows.
	 */
	private ArrayList<FindHotChatBean> hotChats;

	final HotChatFragment fragment;

	HotChatAdapter(HotChatFragment outer) {
		this.fragment = outer;
	}

	/**
	 * Keeps the caller's list as is, so later changes to that list show up on the next redraw.
	 */
	public void setHotChats(ArrayList<FindHotChatBean> userBeans) {
		hotChats = userBeans;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return hotChats != null ? hotChats.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		return hotChats != null && hotChats.size() > position ? hotChats.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FindHotChatBean bean = hotChats.get(position);
		HotChatViewHolder holder;
		// A null view means no row is free for reuse, so the row is inflated and its sub-views
		// cached; otherwise the holder comes back from the tag.
		if (view == null) {
			holder = new HotChatViewHolder(this);
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.find_hotchat_list, null);
			holder.icon = (CircleImageView) view.findViewById(R.id.icon_imag);
			holder.nameText = (TextView) view.findViewById(R.id.name_text);
			holder.titleText = (TextView) view.findViewById(R.id.title_text);
			holder.distanceText = (TextView) view.findViewById(R.id.distance_text);
			holder.memberText = (TextView) view.findViewById(R.id.cy_text);
			holder.talkText = (TextView) view.findViewById(R.id.xx_text);
			holder.redPacketImage = (ImageView) view.findViewById(R.id.hb);
			view.setTag(holder);
		} else {
			holder = (HotChatViewHolder) view.getTag();
		}
		String logoUrl = bean.getGroupLogo();
		
		fragment.imageLoader.displayImage(logoUrl, holder.icon, ImageOptions.getGroupOptions());
		holder.nameText.setText(bean.getGroupName());
		holder.distanceText.setText(bean.getDistance());
		// The member and today's-message counts go into format strings, so the label wording lives
		// in resources.
		holder.memberText.setText(fragment.getResources().getString(R.string.member_total, bean.getPeopleNum()));
		holder.talkText.setText(fragment.getResources().getString(R.string.location_count, bean.getTalkNumToday()));
		holder.titleText.setText(bean.getNotice());
		// The red-packet icon is touched only when the count string is non-empty; "3" shows it and
		// "0" hides it.
		if (bean.getRednum() != null && !"".equals(bean.getRednum())) {
			if (Integer.parseInt(bean.getRednum()) > 0) {
				holder.redPacketImage.setVisibility(View.VISIBLE);
			} else {
				holder.redPacketImage.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
