/*
 * Views of one friend cell. FriendListAdapter keeps three of these per row in a ViewHolder and
 * fills them in bindItem.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

public class FriendItemHolder {

    View itemView;
    TextView nameView;
    CircleImageView avatarView;
    TextView distanceView;
    TextView timeView;
    ImageView sexView;

    public FriendItemHolder() {
    }
}
