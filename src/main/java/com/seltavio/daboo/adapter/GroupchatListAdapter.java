/*
 * Lists group chats as groupchat_list_item rows with a circular logo and the group name.
 * setGroupList swaps in the caller's list and redraws. getView reuses rows through a
 * GroupchatHolder tag and binds a fresh GroupchatClickListener for the group each row shows.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

/**
 * The saved group chats: logo and name; a tap opens the group's chat.
 */
public class GroupchatListAdapter extends BaseAdapter {
    final Context context;
    private ArrayList<GroupchatInfo> groupList = new ArrayList<GroupchatInfo>();

    public GroupchatListAdapter(Context context) {
        this.context = context;
    }

    public void setGroupList(ArrayList<GroupchatInfo> groups) {
        // Null becomes an empty list. A non-null list is kept by reference, so the caller's later
        // changes appear after the next notifyDataSetChanged.
        groupList = groups == null ? new ArrayList<GroupchatInfo>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public GroupchatInfo getItem(int position) {
        // Throws for positions outside the list.
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupchatHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupchat_list_item, parent, false);
            holder = new GroupchatHolder(this);
            holder.name = convertView.findViewById(R.id.name);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.container = convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            // A reused row brings back its holder, so the three lookups run only for new rows.
            holder = (GroupchatHolder) convertView.getTag();
        }
        GroupchatInfo info = getItem(position);
        holder.name.setText(info.getGroupName());
        // The default avatar is set first, so a reused row does not keep the previous group's logo
        // while the new one loads or if loading fails.
        holder.avatar.setImageResource(R.drawable.touxiang108);
        ImageOptions.getImageLoader().displayImage(info.getGroupLogo(), holder.avatar);
        // A new listener on every bind keeps a reused row tied to the group it now shows.
        holder.container.setOnClickListener(new GroupchatClickListener(this, info));
        return convertView;
    }
}
