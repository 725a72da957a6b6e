/*
 * Backs the nearby-people list with FriendInfo rows. Instead of recycling convertView, each built
 * row is remembered per position as a soft reference and reused for that position while the
 * reference survives. setItems replaces the data and empties that cache; addItems appends only
 * entries not already held and keeps the cache. Avatars load through the activity's imageLoader.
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

class NearByListAdapter extends BaseAdapter {
    /**
     * Maps a position to a softly held row view; a missing entry or cleared reference just means
     * getView inflates that row again.
     */
    private WeakHashMap<Integer, SoftReference<View>> viewCache = new WeakHashMap<Integer, SoftReference<View>>();
    private ArrayList<FriendInfo>                     items;
    final NearByListActivity                          activity;

    NearByListAdapter(NearByListActivity activity) {
        this.activity = activity;
    }

    /**
     * Removes each key through the iterator, leaving the cache empty.
     */
    public void clearViewCache() {

        for (Iterator iterator = viewCache.keySet().iterator(); iterator.hasNext(); ) {
            iterator.next();
            iterator.remove();
        }
    }

    public void setItems(ArrayList<FriendInfo> items) {
        // Cached views are dropped before the new list is installed, and passing null makes
        // getCount return 0.
        clearViewCache();
        this.items = items;
        notifyDataSetInvalidated();
    }

    /**
     * When no list is held yet, the caller's list itself becomes the backing list, so later
     * appends also change that object.
     */
    public void addItems(ArrayList<FriendInfo> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            // removeAll compares with FriendInfo.equals and changes the argument list, so only
            // entries not already shown are appended.
            items.removeAll(this.items);
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the end return null instead of throwing.
        return (items != null && items.size() > position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearByListViewHolder viewHolder;
        // Reads items directly, which relies on getCount having reported rows from a non-null
        // list.
        FriendInfo friend = items.get(position);
        View viewtmp = null;
        // convertView is ignored; the view comes only from this position's cache entry.
        if (viewCache.get(position) == null) {
            viewtmp = null;

        } else {
            viewtmp = viewCache.get(position).get();
        }
        if (viewtmp == null) {
            viewHolder = new NearByListViewHolder(this);
            viewtmp = LayoutInflater.from(activity).inflate(R.layout.nearby_list_item_layout, null);
            viewHolder.avatarView = (CircleImageView) viewtmp.findViewById(R.id.icon_imag);
            viewHolder.nameText = (TextView) viewtmp.findViewById(R.id.name_text);
            viewHolder.ageText = (TextView) viewtmp.findViewById(R.id.age);
            viewHolder.sexIcon = (ImageView) viewtmp.findViewById(R.id.sex);
            viewHolder.distanceText = (TextView) viewtmp.findViewById(R.id.distance_text);
            viewHolder.signatureText = (TextView) viewtmp.findViewById(R.id.signature);
            viewHolder.labelView = viewtmp.findViewById(R.id.label);
            viewtmp.setTag(viewHolder);
        } else {
            // A cached view already carries the holder set as its tag when it was inflated.
            viewHolder = (NearByListViewHolder) viewtmp.getTag();
        }

        activity.imageLoader.displayImage(friend.getLogo(), viewHolder.avatarView, ImageOptions.getAvatarOptions());
        // A non-empty remark wins over the nickname: remark "Bob" shows "Bob", while a null or ""
        // remark shows getNickName.
        if (friend.getRemark() != null && !"".equals(friend.getRemark())) {
            viewHolder.nameText.setText(friend.getRemark());
        } else {
            viewHolder.nameText.setText(friend.getNickName());
        }
        viewHolder.signatureText.setText(friend.getSignature());
        viewHolder.distanceText.setText(friend.getDistance());
        String age = friend.getAge();

        viewHolder.ageText.setText((("".equals(age)) ? "" : age));

        // Gender "0" gets the sax_show label and girl icon; any other value, null included, gets
        // the male label and boy icon.
        if ("0".equals(friend.getGender())) {
            viewHolder.labelView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sax_show));
            viewHolder.sexIcon.setImageResource(R.drawable.icon_girl2);
        } else {
            viewHolder.labelView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.man_sex_show));
            viewHolder.sexIcon.setImageResource(R.drawable.icon_boy2);
        }

        // Stored after binding, so the next getView for this position can reuse the view.
        viewCache.put(position, new SoftReference<View>(viewtmp));

        return viewtmp;
    }

}
