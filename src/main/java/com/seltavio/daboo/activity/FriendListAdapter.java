/*
 * Adapter that shows friends three per row: getCount counts rows, and getView binds up to three
 * FriendInfo cells into one inflated ta_list_item view. Row views are cached by position as soft
 * references, and a row is inflated again once its view is collected; convertView is not used.
 * Every getView call binds the row again, so a cached view is brought up to date with the current
 * list. setFriends replaces the list and clears the cache, while appendFriends adds to the list.
 */
package com.seltavio.daboo.activity;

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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

//BaseAdapter
class FriendListAdapter extends BaseAdapter {

    /**
     * Keys are row positions. The garbage collector may clear a value's view, and getView then
     * inflates a new one.
     */
    private WeakHashMap<Integer, SoftReference<View>> viewCache = new WeakHashMap<Integer, SoftReference<View>>();

    private ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();

    final TaListActivity activity;

    FriendListAdapter(TaListActivity activity1) {
        activity = activity1;
    }

    /**
     * Fills cells 0, 1 and 2 from the ids with no suffix, suffix 1 and suffix 2. The holder is
     * stored as the view's tag so that getView can read it back when it reuses the view.
     */
    private View createViewHolder(ViewHolder holder) {
        View localView = LayoutInflater.from(activity).inflate(R.layout.ta_list_item, null);

        holder.items = new FriendItemHolder[3];
        for (int i = 0; i < holder.items.length; i++) {
            holder.items[i] = new FriendItemHolder();
        }
        holder.items[0].itemView = localView.findViewById(R.id.type_view);
        holder.items[0].nameView = (TextView) localView.findViewById(R.id.type_name);
        holder.items[0].avatarView = (CircleImageView) localView.findViewById(R.id.head_img);
        holder.items[0].distanceView = (TextView) localView.findViewById(R.id.type_distance);
        holder.items[0].timeView = (TextView) localView.findViewById(R.id.type_time);
        holder.items[0].sexView = (ImageView) localView.findViewById(R.id.type_sex);

        holder.items[1].itemView = localView.findViewById(R.id.type_view1);
        holder.items[1].nameView = (TextView) localView.findViewById(R.id.type_name1);
        holder.items[1].avatarView = (CircleImageView) localView.findViewById(R.id.head_img1);
        holder.items[1].distanceView = (TextView) localView.findViewById(R.id.type_distance1);
        holder.items[1].timeView = (TextView) localView.findViewById(R.id.type_time1);
        holder.items[1].sexView = (ImageView) localView.findViewById(R.id.type_sex1);

        holder.items[2].itemView = localView.findViewById(R.id.type_view2);
        holder.items[2].nameView = (TextView) localView.findViewById(R.id.type_name2);
        holder.items[2].avatarView = (CircleImageView) localView.findViewById(R.id.head_img2);
        holder.items[2].distanceView = (TextView) localView.findViewById(R.id.type_distance2);
        holder.items[2].timeView = (TextView) localView.findViewById(R.id.type_time2);
        holder.items[2].sexView = (ImageView) localView.findViewById(R.id.type_sex2);
        localView.setTag(holder);
        return localView;
    }

    /**
     * Tags the cell with fi for FriendItemClickListener. It makes the cell visible again because
     * getView may have hidden it in an earlier pass.
     */
    private void bindItem(FriendItemHolder holder, FriendInfo fi) {
        activity.imageLoader.displayImage(fi.getLogo(), holder.avatarView,
                ImageOptions.getAvatarOptions());

        holder.itemView.setTag(fi);
        holder.nameView.setText(fi.getNickName());
        holder.distanceView.setText(fi.getDistance());
        holder.timeView.setText(fi.getDisUpdateTime());

        // Only "0" selects the female icon; any other value, null included, shows the male icon.
        if ("0".equals(fi.getGender())) {
            holder.sexView.setImageResource(R.drawable.icon_ta_femal);
        } else {
            holder.sexView.setImageResource(R.drawable.icon_ta_male);
        }
        holder.itemView.setOnClickListener(new FriendItemClickListener(activity));
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the list is empty. Otherwise it returns three slots holding the friends at
     * row*3 to row*3+2, with null past the end of the list. Example: with 7 friends, row 2 starts
     * at index 6 and gives [f6, null, null].
     */
    private FriendInfo[] getRowFriends(int row) {
        FriendInfo[] rowFriends = null;
        int friendCount = friends.size();
        if (friendCount > 0) {
            int rowCount = friendCount / 3 + (friendCount % 3 == 0 ? 0 : 1) ;
            rowFriends = new FriendInfo[3];

            if (row <= rowCount) {
                int startIndex = 0 + row * 3;
                for (int i = 0; i < 3; i++) {
                    if (startIndex + i < friendCount) {
                        rowFriends[i] = friends.get(startIndex + i);
                    }
                }
            }
        }
        return rowFriends;
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // Removes every entry so that no view built for the old data is reused.
        Iterator<Integer> iterator = viewCache.keySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * 设置数据源
     * @param friends 数据源
     */
    public void setFriends(ArrayList<FriendInfo> friends) {
        clearCache();
        this.friends = friends;
        notifyDataSetInvalidated();
    }

    /**
     * 追加数据源
     * @param friends 数据源
     */
    public void appendFriends(ArrayList<FriendInfo> friends) {
        if (this.friends == null) {
            this.friends = friends;
        } else {
            // Adds into the same list object that setFriends stored, so the caller's list grows as
            // well. The cache is kept because getView binds each row again anyway.
            this.friends.addAll(friends);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (friends.size() > 0) {
            // Number of rows rounded up: 7 friends give 2 + 1 = 3 rows, and 6 friends give 2.
            count += friends.size() / 3 + (friends.size() % 3 == 0 ? 0 : 1);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A row holds three friends, so no single item is returned; each cell carries its
        // FriendInfo as its tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        if (viewCache.get(position) == null) {
            v = null;
        } else {
            v = viewCache.get(position).get();
        }

        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = createViewHolder(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        FriendInfo[] rowFriends = getRowFriends(position);
        if (rowFriends != null) {
            for (int i = 0; i < 3; i++) {
                FriendItemHolder itemHolder = holder.items[i];
                if (rowFriends[i] != null) {
                    bindItem(itemHolder, rowFriends[i]);
                } else {
                    // INVISIBLE keeps the empty cell's layout space, so the cells before it stay
                    // where they are.
                    itemHolder.itemView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The view is cached after binding, so the next call for this position can reuse it.
        viewCache.put(position, new SoftReference<View>(v));
        return v;
    }
}
