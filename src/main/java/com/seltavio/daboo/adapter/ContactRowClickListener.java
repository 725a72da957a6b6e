/*
 * Handles a tap on a ContactAdapter row. In choose mode with a listener set, it reports the
 * contact's id, icon URL, name and remark through ChooseSucess; otherwise it opens
 * InformationDetailActivity with the id under "userId".
 */
package com.seltavio.daboo.adapter;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.im.entity.ContactEntity;

class ContactRowClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    private final ContactEntity contact;

    ContactRowClickListener(ContactAdapter adapter, ContactEntity contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        // If choose mode is on but no listener exists, the tap still opens the details screen.
        if (((this.adapter.chooseMode))
                && (this.adapter.chooseListener != null)) {
            this.adapter.chooseListener.ChooseSucess(this.contact.getUserId(), this.contact.getIconUrl(),
                    this.contact.getName(), this.contact.getRemark());
        } else {   //非选择模式
            Intent intent = new Intent(this.adapter.context, InformationDetailActivity.class);
            intent.putExtra("userId", this.contact.getUserId());
            this.adapter.context.startActivity(intent);
        }
    }
}
