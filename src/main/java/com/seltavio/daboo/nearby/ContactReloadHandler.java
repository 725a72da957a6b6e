/*
 * Handles message 1 by reloading contacts from the database, giving them to the list adapter, then
 * updating the friend count and empty view, which both read the freshly assigned contacts field.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;

class ContactReloadHandler
    extends Handler
{
  final FriendListFragment fragment;

  ContactReloadHandler(FriendListFragment fragment)
  {
      this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
      switch(msg.what)
      {
      case 1:
          fragment.contacts = fragment.loadContacts();
          fragment.contactAdapter.setContacts(fragment.contacts);
          fragment.showFriendCount(fragment.contacts.size());
          fragment.updateEmptyView();
          break;

      }
  }
}
