/*
 * Handles a tap on a contact row of ContactListSectionAdapter in one of two ways. In choose mode
 * with a listener present, it hands the contact's id, icon URL, name and remark to ChooseSucess.
 * Otherwise it opens InformationDetailActivity with the id as the "userId" extra.
 */
package com.seltavio.daboo.adapter;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.im.entity.ContactEntity;

/**
 * Click handler for a contact row of ContactListSectionAdapter. It reads choose mode, listener and
 * context through owner.adapter at click time.
 */
class ContactItemClickListener implements View.OnClickListener {
    final ContactListSectionAdapter owner;
    private final ContactEntity contact;

    ContactItemClickListener(ContactListSectionAdapter owner, ContactEntity contactEntity) {
        this.owner = owner;
        this.contact = contactEntity;
    }

    @Override
    public void onClick(View view) {
        // When choose mode is on but no listener is set, the tap falls through to the details
        // screen instead of doing nothing.
        if (((this.owner.adapter.chooseMode)) && (this.owner.adapter.chooseListener != null)) {
            this.owner.adapter.chooseListener.ChooseSucess(this.contact.getUserId(), this.contact.getIconUrl(),
                    this.contact.getName(), this.contact.getRemark());
        } else {
            Intent intent = new Intent(this.owner.adapter.context, InformationDetailActivity.class);
            intent.putExtra("userId", this.contact.getUserId());
            this.owner.adapter.context.startActivity(intent);
        }
    }
}
