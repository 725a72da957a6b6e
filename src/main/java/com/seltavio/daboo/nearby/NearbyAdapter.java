/*
 * Feeds the nearby-people list. NearbyFragment hands the first page of FriendInfo results to
 * setFriends and later pages to appendFriends, and getView binds one entry per row. Row views are
 * reused through a NearbyViewHolder stored as the view's tag. Avatars load through the fragment's
 * imageLoader, so the fragment must set it before any row is drawn.
 */
package com.seltavio.daboo.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

class NearbyAdapter extends BaseAdapter {

	final NearbyFragment fragment;
	/**
	 * Null until the first page arrives; getCount and getItem treat null as an empty list.
	 */
	private ArrayList<FriendInfo> friends;

	NearbyAdapter(NearbyFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Keeps the caller's list object itself and uses notifyDataSetInvalidated, while the append
	 * path uses notifyDataSetChanged.
	 */
	public void setFriends(ArrayList<FriendInfo> friends) {
		this.friends = friends;
		this.notifyDataSetInvalidated();
	}

	/**
	 * Entries already shown are first removed from the incoming list by equals, so a person
	 * repeated on a later page appears once; the caller's list is changed in place. With no
	 * current list, the incoming one is adopted as it is.
	 */
	public void appendFriends(ArrayList<FriendInfo> friends) {
		if (this.friends == null) {
			this.friends = friends;
		} else {
			friends.removeAll(this.friends);
			this.friends.addAll(friends);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (friends != null) ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		if ((friends != null) && (friends.size() > position)) {
			return friends.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendInfo friendInfo = friends.get(position);
		NearbyViewHolder holder;
		if (convertView == null) {
			holder = new NearbyViewHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.nearby_list_item_layout, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon_imag);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.ageText = (TextView) convertView.findViewById(R.id.age);
			holder.sexImage = (ImageView) convertView.findViewById(R.id.sex);
			holder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
			holder.signatureText = (TextView) convertView.findViewById(R.id.signature);
			holder.label = convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag();
		}

		fragment.imageLoader.displayImage(friendInfo.getLogo(), holder.icon, ImageOptions.getAvatarOptions());

		// A non-empty remark takes the place of the nickname.
		if (!(friendInfo.getRemark() == null || "".equals(friendInfo.getRemark()))) {
			holder.nameText.setText(friendInfo.getRemark());
		} else {
			holder.nameText.setText(friendInfo.getNickName());
		}

		holder.signatureText.setText(friendInfo.getSignature());

		holder.distanceText.setText(friendInfo.getDistance());

		holder.ageText.setText("".equals(friendInfo.getAge()) ? "" : friendInfo.getAge());

		// Gender "0" picks the sax_show label and the girl icon; any other value, null included,
		// picks the man_sex_show label and the boy icon. Both views are set in either branch, so a
		// recycled row never keeps the previous person's look.
		if ("0".equals(friendInfo.getGender())) {
			holder.label.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.sax_show));
			holder.sexImage.setImageResource(R.drawable.icon_girl2);
		} else {
			holder.label.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.man_sex_show));
			holder.sexImage.setImageResource(R.drawable.icon_boy2);
		}

		return convertView;
	}
}
