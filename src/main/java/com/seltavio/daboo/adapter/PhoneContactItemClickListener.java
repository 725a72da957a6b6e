/*
 * Tap handler for one phone-book row, created per row by ContactSectionAdapter. It branches on the
 * contact's state. An unregistered contact gets an SMS invite, while registered users and friends
 * open InformationDetailActivity. The context comes from the section's parent PhoneContactAdapter.
 */
package com.seltavio.daboo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.im.entity.ContactItem;

/**
 * 列表项点击
 */
class PhoneContactItemClickListener implements View.OnClickListener {
    /**
     * The contact fixed when the row was bound. Later rebinds create a new listener rather than
     * change this one.
     */
    private final ContactItem contact;

    final ContactSectionAdapter adapter;

    PhoneContactItemClickListener(ContactSectionAdapter adapter, ContactItem contact) {
        super();
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // A null state throws here. States other than these three do nothing on tap.
        String state = contact.getState();

        // 未注册用户操作
        if (state.equals(ContactItem.UNREGISTERED)) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            // Invites only this contact, with the same text as the header invite button.
            sendIntent.setData(Uri.parse("smsto:" + contact.getPhoneNum()));
            sendIntent.putExtra("sms_body", adapter.contactAdapter
                    .context.getString(R.string.intureduce_IM));
            adapter.contactAdapter.context.startActivity(sendIntent);

            // 已注册用户操作
        } else if (state.equals(ContactItem.REGISTER)) {
            // Registered users and friends both open the detail screen with the same extras,
            // friendsource "2".
            Intent in = new Intent(adapter.contactAdapter.context, InformationDetailActivity.class);
            // Both screen-opening branches pass the same two extras, so these extras cannot tell a
            // friend from a registered non-friend.
            in.putExtra("userId", contact.getUserId());
            in.putExtra("friendsource", "2");
            adapter.contactAdapter.context.startActivity(in);

            // 好友操作
        } else if (state.equals(ContactItem.FRIEND)) {
            Intent in = new Intent(adapter.contactAdapter.context, InformationDetailActivity.class);
            in.putExtra("userId", contact.getUserId());
            in.putExtra("friendsource", "2");
            adapter.contactAdapter.context.startActivity(in);
        }
    }

}
