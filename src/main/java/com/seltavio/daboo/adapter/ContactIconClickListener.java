/*
 * Opens InformationDetailActivity for the contact whose avatar was tapped, passing its user id as
 * the "userId" extra and starting it from the adapter's context whether or not choose mode is on.
 */
package com.seltavio.daboo.adapter;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.im.entity.ContactEntity;

class ContactIconClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    private final ContactEntity contact;

    ContactIconClickListener(ContactAdapter adapter, ContactEntity contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, InformationDetailActivity.class);
        intent.putExtra("userId", this.contact.getUserId());
        this.adapter.context.startActivity(intent);
    }
}
