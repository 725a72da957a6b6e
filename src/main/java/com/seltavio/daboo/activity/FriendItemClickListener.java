/*
 * Opens InformationDetailActivity for the FriendInfo stored as the clicked cell's tag. It passes
 * that FriendInfo as "contact" and sets "friendsource" to "3".
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.im.entity.FriendInfo;

class FriendItemClickListener implements View.OnClickListener {
    final TaListActivity activity;

    FriendItemClickListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        // bindItem sets this tag, so a view whose tag is null or not a FriendInfo is ignored.
        if (o instanceof FriendInfo) {
            FriendInfo fi = (FriendInfo) o;
            Intent intent = new Intent(activity,
                    InformationDetailActivity.class);
            intent.putExtra("contact", fi);
            intent.putExtra("friendsource", "3");// 周边朋友来源标示
            activity.startActivity(intent);
        }
    }
}
