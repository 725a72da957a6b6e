/*
 * Backs FindHotChatFragment's hot chat list. It holds a list of FindHotChatBean, picks one of two
 * row kinds for each item from its type, and builds or reuses rows through FindHotChatViewHolder.
 * It fills each row from its bean and loads the group logo with the fragment's imageLoader.
 * setHotChats replaces the data, while appendHotChats grows it page by page. getItemViewType and
 * getView index the list directly, so a list must have been set before the list view asks for
 * rows.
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

/**
 * Shows two row layouts. An "active" value of "0" uses type 0, and anything else, including null,
 * uses type 1.
 */
final class FindHotChatAdapter extends BaseAdapter {

	/**
	 * Stays null until the first setHotChats or appendHotChats; getCount and getItem treat null as
	 * an empty list.
	 */
	private ArrayList<FindHotChatBean> hotChats;

	/**
	 * Only holds the type computed for the most recent getView call.
	 */
	private int viewType = -1;

	private final FindHotChatFragment mFindHotChatFragment;
	
	public FindHotChatAdapter(FindHotChatFragment findHotChatFragment) {
		this.mFindHotChatFragment = findHotChatFragment;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it.
	 */
	public void setHotChats(ArrayList<FindHotChatBean> hotChats) {
		this.hotChats = hotChats;
		// Tells the list view that the old data is no longer valid, unlike the plain change notice
		// that appendHotChats sends.
		notifyDataSetInvalidated();
	}

	/**
	 * The first append adopts the given list. Later appends add to it.
	 */
	public void appendHotChats(ArrayList<FindHotChatBean> hotChats) {
		if (this.hotChats == null) {
			// Because the list is adopted by reference, later appends also write into the caller's
			// list.
			this.hotChats = hotChats;
		} else {
			this.hotChats.addAll(hotChats);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {		
		return hotChats != null ? hotChats.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no data or the position is past the end.
		return (hotChats != null && hotChats.size() > position) ? hotChats
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a row slot, not a particular chat, and it
		// changes when the list is replaced.
		return position;
	}		

	@Override
	public int getItemViewType(int position) {
		// The list view recycles a row only into a call for the same type, so each getView branch
		// can cast the tag to its holder without checking.
		return "0".equals(hotChats.get(position).getType()) ? 0 : 1 ;
	}
	
	@Override
	public int getViewTypeCount() {	  
		// Must cover both values that getItemViewType returns.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;		
		FindHotChatBean hotChat = hotChats.get(position);		
		FindHotChatViewHolder vh = null;
		viewType = this.getItemViewType(position);			
			
		if (viewType == 0){	
		    if (view == null) {
		        vh = new FindHotChatViewHolder(this);
		        // The layout is picked by isLast only when the row is inflated. A recycled type-0
		        // row keeps whichever layout it was first built with.
		        view = ( "0".equals(hotChats.get(position).getIsLast())) ?
		        	   LayoutInflater.from(mFindHotChatFragment.getActivity()).inflate(R.layout.surrounding_list_ticket_item1, null):
		        	   LayoutInflater.from(mFindHotChatFragment.getActivity()).inflate(R.layout.recommend_list_last_item, null);
		        // One holder setup serves both type-0 layouts, so both layouts must contain these
		        // same ids.
		        vh.icon = (CircleImageView) view.findViewById(R.id.icon_imag);
				vh.nameText = (TextView) view.findViewById(R.id.name_text);
				vh.titleText = (TextView) view.findViewById(R.id.title_text);
				vh.distanceText = (TextView) view.findViewById(R.id.distance_text);
				vh.memberCountText = (TextView) view.findViewById(R.id.cy_text);
				vh.talkCountText = (TextView) view.findViewById(R.id.xx_text);
				vh.redPacketIcon = (ImageView) view.findViewById(R.id.hb);
				view.setTag(vh);
			} else {
				vh = (FindHotChatViewHolder) view.getTag();
			}
			mFindHotChatFragment.imageLoader.displayImage(hotChat.getGroupLogo(), vh.icon, ImageOptions.getGroupOptions());
			vh.nameText.setText(hotChat.getGroupName());
			vh.distanceText.setText(hotChat.getDistance());
			// all_person and all_count are format strings: the first takes the people count and
			// the second takes today's talk count.
			vh.memberCountText.setText(mFindHotChatFragment.getString(R.string.all_person, hotChat.getPeopleNum()));
			vh.talkCountText.setText(mFindHotChatFragment.getString(R.string.all_count, hotChat.getTalkNumToday()));
			vh.titleText.setText(hotChat.getNotice());
			// A null or empty count leaves the icon's visibility as it was. A non-empty count must
			// be an integer string.
			if (hotChat.getRednum() != null && !"".equals(hotChat.getRednum())) {
				// For example, a count of "3" shows the icon, and "0" or "-1" hides it.
				if (Integer.parseInt(hotChat.getRednum()) > 0) {					
					vh.redPacketIcon.setVisibility(View.VISIBLE);
				} else {					
					vh.redPacketIcon.setVisibility(View.GONE);
				}
			}		
		} else {
			// Type 1 has a single layout, so unlike type 0, a recycled row here always has the
			// right layout.
			if (view == null) {
				vh = new FindHotChatViewHolder(this);
				view = LayoutInflater.from(mFindHotChatFragment.getActivity()).inflate(R.layout.recommend_list_chat_item, null);								
				vh.icon = (CircleImageView) view.findViewById(R.id.icon_imag);
				vh.nameText = (TextView) view.findViewById(R.id.name_text);
				vh.titleText = (TextView) view.findViewById(R.id.title_text);
				vh.distanceText = (TextView) view.findViewById(R.id.distance_text);
				vh.memberCountText = (TextView) view.findViewById(R.id.cy_text);
				vh.talkCountText = (TextView) view.findViewById(R.id.xx_text);
				vh.redPacketIcon = (ImageView) view.findViewById(R.id.hb);
				view.setTag(vh);
			} else {
				vh = (FindHotChatViewHolder) view.getTag();
			}
			mFindHotChatFragment.imageLoader.displayImage(hotChat.getGroupLogo(), vh.icon, ImageOptions.getGroupOptions());
			vh.nameText.setText(hotChat.getGroupName());
			vh.distanceText.setText(hotChat.getDistance());
			vh.memberCountText.setText(mFindHotChatFragment.getString(R.string.all_person, hotChat.getPeopleNum()));
			vh.talkCountText.setText(mFindHotChatFragment.getString(R.string.all_count, hotChat.getTalkNumToday()));
			vh.titleText.setText(hotChat.getNotice());
			// Same red packet rule as the type-0 branch. When the count is null or empty, a
			// recycled row keeps the icon state of the item it showed before.
			if (hotChat.getRednum() != null && !"".equals(hotChat.getRednum())) {
				if (Integer.parseInt(hotChat.getRednum()) > 0) {					
					vh.redPacketIcon.setVisibility(View.VISIBLE);
				} else {					
					vh.redPacketIcon.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}
}
