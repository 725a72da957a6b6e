/*
 * Turns the result of a friend search into the next screen or a toast on the add-friend activity.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.FriendInfo;

class AddFriendHandler extends Handler {

    final AddFriendAcitivity activity;
    AddFriendHandler(AddFriendAcitivity activity){
        super();
        this.activity =activity;
    }

   @Override
   public void handleMessage(Message msg) {
       // The search progress is hidden for every message, including unknown what codes, before any
       // branch runs.
       this.activity.dismissSearchProgress();

       switch (msg.what) {
           // A what of 1 may carry a FriendInfo; when it does, the detail screen opens with
           // friendsource set to "1".
           case 1:

               if (msg.obj != null) {
                   Intent intent = new Intent(this.activity,
                       InformationDetailActivity.class);
                   intent.putExtra("contact", (FriendInfo) msg.obj);
                   intent.putExtra("friendsource", "1");
                   this.activity.startActivity(intent);
               } else {
                   String number = this.activity.searchInput.getText()
                       .toString();
                   // With no result, an 11-character input starting with 1, such as "10000000000",
                   // shows the unregister dialog if one exists; other input, such as "1234", gets
                   // the not-found toast.
                   if (!TextUtils.isEmpty(number)
                       && number.startsWith("1") && number.length()==11
                       && this.activity.unregisterDialog != null) {

                       this.activity.unregisterDialog
                           .show(this.activity.getSupportFragmentManager(), "maaDialogFragment");
                   } else {
                       this.activity.toast(R.string.search_friend_null);
                   }


               }

               break;

           // A what of 2 carries an optional text to toast; a null obj shows nothing.
           case 2:
               if (msg.obj != null) {
                   this.activity.toast((String) msg.obj);
               }
               break;

           default:
               break;
       }
   }

}
