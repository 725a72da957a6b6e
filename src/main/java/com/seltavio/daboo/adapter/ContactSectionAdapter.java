/*
 * Holds the contacts of one section of the phone contact list and turns each into a row. The
 * owning PhoneContactAdapter fills it through addContact. It also supplies the context and the
 * registered and unregistered counts used in the header title, and its
 * PhoneContactItemClickListener handles row clicks. getView reuses rows through a
 * PhoneContactViewHolder kept in the view tag, then bindState sets the action text, colour and
 * icon visibility from the contact's state.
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
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.ContactItem;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

/**
 * One section of the phone contact list. Its label is the tag it was registered under in
 * PhoneContactAdapter.
 */
class ContactSectionAdapter extends BaseAdapter {
    /**
     * Created lazily by the first addContact and stays null for an empty section, which getCount
     * and getItem treat as zero rows.
     */
    private ArrayList<ContactItem> contacts;
    private String label;
    private Context context;

    final PhoneContactAdapter contactAdapter;

    public ContactSectionAdapter(PhoneContactAdapter contactAdapter, Context context, String label) {
        super();
        this.contactAdapter = contactAdapter;
        this.context = context;
        this.label = label;

    }

    /**
     * Sets the action label, its colour and the visibility of the add icon and avatar for one of
     * three states. Unregistered shows the invite text with both images hidden, registered shows
     * the add text with both visible, and friend shows the added text with only the avatar. A
     * state matching none of these leaves the holder as it was, which on a recycled row keeps the
     * previous contact's look.
     */
    private void bindState(PhoneContactViewHolder holder, String state) {
        // 未注册用户
        if (state.equals(ContactItem.UNREGISTERED)) {
            holder.optionView.setTextColor(contactAdapter.context.getResources().getColor(R.color.unregist_color));
            holder.optionView.setText(contactAdapter.context.getResources().getString(R.string.invite));
            holder.addIconView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        } else if (state.equals(ContactItem.REGISTER)) {
            holder.optionView.setTextColor(contactAdapter.context.getResources().getColor(
                    R.color.regist_friend_color));
            holder.optionView.setText(contactAdapter.context.getResources().getString(R.string.add));
            holder.addIconView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
        } else if (state.equals(ContactItem.FRIEND)) {
            holder.optionView.setTextColor(contactAdapter.context.getResources().getColor(R.color.regist_color));
            holder.optionView.setText(contactAdapter.context.getResources().getString(R.string.added));
            holder.addIconView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A label of "0" gives the addable title with the registered count, so twelve registered
     * contacts give that string followed by "(12)"; any other label gives the unaddable title with
     * the unregistered count.
     */
    public String headerTitle() {
        if ("0".equals(label)) {
            return GlobalContext.getInstance().getString(R.string.friend_add_able) + "(" + contactAdapter.registeredCount
                    + ")";
        }
        return GlobalContext.getInstance().getString(R.string.friend_add_unable) + "("
                + contactAdapter.unregisteredCount + ")";
    }

    public void addContact(ContactItem contact) {
        if (contacts == null) {
            contacts = new ArrayList<ContactItem>();
        }
        contacts.add(contact);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the list size return null instead of throwing.
        return contacts != null && contacts.size() > position ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem phoneContact = contacts.get(position);
        PhoneContactViewHolder holder;
        // A row is inflated only when no recycled view is given, and its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(contactAdapter.context)
                    .inflate(R.layout.show_phone_contact_item, null);
            holder = new PhoneContactViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.optionView = (TextView) convertView.findViewById(R.id.option);
            holder.addIconView = (ImageView) convertView.findViewById(R.id.pluse);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.user_icon);
            convertView.setTag(holder);
        } else {
            holder = (PhoneContactViewHolder) convertView.getTag();
        }

        ImageLoader load = ImageOptions.getImageLoader();
        load.displayImage(phoneContact.getUserIcon(), holder.avatarView);
        holder.nameView.setText(phoneContact.getDisplayName());

        bindState(holder, phoneContact.getState());

        // A new listener is attached on every bind so a recycled row acts on its current contact,
        // not the one it showed before.
        convertView.setOnClickListener(new PhoneContactItemClickListener(this, phoneContact));
        return convertView;
    }
}
