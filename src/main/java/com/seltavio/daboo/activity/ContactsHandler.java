/*
 * Receives messages on its looper's thread. A message with what code 1 and a non-null payload has
 * its list handed to ShowPhoneContactsActivity.matchRegisteredContacts. Any other code, or a null
 * payload, is ignored.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ContactsHandler extends Handler {

    ContactsHandler(ShowPhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 1:
                if (message.obj != null) {
                    activity.matchRegisteredContacts((ArrayList) message.obj);
                }
                break;
            default:
                break;
        }

    }

    final ShowPhoneContactsActivity activity;
}
