/*
 * Adapter for one letter's section of the contact list, owned by a ContactListAdapter. Contacts
 * arrive through addEntity. Each one becomes a friend_list_item row, filled with the parent's
 * image loader and given its own ContactItemClickListener. Rows are inflated with the parent
 * adapter's context.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

/**
 * Rows of one section, holding the contacts that share one index letter.
 */
class ContactListSectionAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ContactEntity> entities;

    private String letter;

    /**
     * The parent adapter, which supplies the context for inflation and the shared imageLoader.
     */
    final ContactListAdapter adapter;

    public ContactListSectionAdapter(ContactListAdapter adapter, Context context, String letter) {
        super();
        this.adapter = adapter;
        this.context = context;
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }

    /**
     * The list is created on the first add, so a section that has never been added to counts 0.
     */
    public void addEntity(ContactEntity contact) {
        if (entities == null) {
            entities = new ArrayList<ContactEntity>();
        }
        entities.add(contact);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null.
        if (entities != null && entities.size() > position)
            return entities.get(position);
        return null;
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup arg2) {
        // Reads the list directly, so it is valid only for positions below getCount().
        ContactEntity contact = entities.get(index);

        ContactViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root element's layout_ attributes, so the
            // list gives the row its default params.
            convertView = LayoutInflater
                    .from(adapter.context).inflate(R.layout.friend_list_item, null);

            // The holder caches the three lookups and is stored as the row's tag, so reused rows
            // skip findViewById.
            holder = new ContactViewHolder(this);

            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_icon);
            holder.name = (TextView) convertView.findViewById(R.id.friend_name);
            holder.container = convertView.findViewById(R.id.item);

            convertView.setTag(holder);

        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        String iconUrl = contact.getIconUrl();
        // Runs on every bind, reused rows included, so the avatar view is always pointed at the
        // current contact's url.
        adapter.imageLoader.displayImage(iconUrl, holder.avatar, ImageOptions.getAvatarOptions());

        holder.name.setText(contact.getDisplayName());

        // The listener is replaced on each bind, so a reused row acts on the contact it now shows.
        holder.container.setOnClickListener(new ContactItemClickListener(this, contact));
        return convertView;
    }
}
