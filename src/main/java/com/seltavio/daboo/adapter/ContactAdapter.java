/*
 * Backs a contact list. setContacts copies a given list in and redraws. getView inflates or reuses
 * a friend_list_item row, loads the avatar, shows the display name and attaches fresh click
 * listeners. The package-visible context, chooseMode and chooseListener are read by
 * ContactIconClickListener and ContactRowClickListener when a tap happens, not when the row is
 * drawn.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.inter.ContactChooseInterface;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
    Context context;
    Boolean chooseMode = false;
    ContactChooseInterface chooseListener;
    private ArrayList<ContactEntity> contacts;
    private ImageLoader imageLoader;

    public ContactAdapter(Context context, boolean chooseMode,
                                ContactChooseInterface chooseListener) {
        this.context = context;
        this.chooseMode = chooseMode;
        this.chooseListener = chooseListener;
        this.imageLoader = ImageOptions.getImageLoader();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen; a null argument leaves the adapter empty but still redraws.
     */
    public void setContacts(List<ContactEntity> list) {
        if (contacts == null)
            contacts = new ArrayList<ContactEntity>();
        contacts.clear();
        if (list != null)
            contacts.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // contacts stays null until the first setContacts call, so the count is 0 before then.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Only positions below getCount are valid, and before setContacts there are none.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactEntity contact = contacts.get(position);
        ContactListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item, null);
            holder = new ContactListViewHolder(this);
            holder.iconView = (ImageView) convertView.findViewById(R.id.friend_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.friend_name);
            holder.rowView = convertView.findViewById(R.id.item);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        }
        else{
            holder = (ContactListViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(contact.getIconUrl(), holder.iconView, ImageOptions.getAvatarOptions());
        holder.nameView.setText(contact.getDisplayName());
        // New listeners are attached on every bind because a recycled row may have shown another
        // contact; the icon always opens the details screen, while the row follows choose mode.
        holder.iconView.setOnClickListener(new ContactIconClickListener(this, contact));
        holder.rowView.setOnClickListener(new ContactRowClickListener(this, contact));
        return convertView;
    }
}
