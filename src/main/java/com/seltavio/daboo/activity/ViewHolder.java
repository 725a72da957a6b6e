/*
 * Holds the three FriendItemHolder cells of one FriendListAdapter row.
 */
package com.seltavio.daboo.activity;

class ViewHolder {

    FriendItemHolder[] items;

    ViewHolder() {
    }
}
