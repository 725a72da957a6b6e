/*
 * Opens a screen for the tapped friend notice, choosing which screen by the notice's status.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.im.entity.NotifyFriend;

class NewFriendsItemClickListener implements AdapterView.OnItemClickListener {


    final NewFriendsActivity activity;

    NewFriendsItemClickListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotifyFriend friend = (NotifyFriend) activity.friendsAdapter.getItem(position);
        // Taps for which the adapter yields no notice are ignored.
        if (friend != null) {
            // Status 0 opens UserValidationActivity with the user id and the notice's info text;
            // any other status opens InformationDetailActivity with only the user id.
            if (friend.getStatus() == 0) {
                Intent mstructionIntent = new Intent(activity, UserValidationActivity.class);
                mstructionIntent.putExtra("userId", friend.getUserid());
                mstructionIntent.putExtra("info", friend.getInfo());
                activity.startActivity(mstructionIntent);
            } else {
                Intent intent = new Intent(activity,
                        InformationDetailActivity.class);
                intent.putExtra("userId", friend.getUserid());
                activity.startActivity(intent);
            }

        }
    }
}
