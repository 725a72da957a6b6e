package com.seltavio.daboo.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

/**
 * The user's group chats: logo and name; a tap opens the chat.
 */
public class GroupchatListAdapter extends BaseAdapter {
	final Context context;
	private ArrayList<GroupchatInfo> groups = new ArrayList<GroupchatInfo>();

	public GroupchatListAdapter(Context context) {
		this.context = context;
	}

	public void setGroupList(ArrayList<GroupchatInfo> groupList) {
		groups = groupList != null ? groupList : new ArrayList<GroupchatInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public GroupchatInfo getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupchatHolder holder;
		if (convertView == null) {
			holder = new GroupchatHolder(this);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder.avatar = new CircleImageView(context);
			int size = pad * 5;
			row.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
			holder.name = new TextView(context);
			holder.name.setPadding(pad, 0, 0, 0);
			row.addView(holder.name);
			holder.container = row;
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (GroupchatHolder) convertView.getTag();
		}
		GroupchatInfo info = groups.get(position);
		holder.name.setText(info.getGroupName());
		holder.avatar.setImageResource(R.drawable.ic_dialog_info);
		if (info.getGroupLogo() != null && info.getGroupLogo().length() > 0) {
			ImageLoader.getInstance().displayImage(info.getGroupLogo(), holder.avatar);
		}
		holder.container.setOnClickListener(new GroupchatClickListener(this, info));
		return convertView;
	}
}
