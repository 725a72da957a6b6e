/*
 * Click handler that opens an image picker through goToPick with the value 2, then dismisses the
 * photo-choice dialog.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

class PickPhotoClickListener implements View.OnClickListener {
    
    final GroupchatActivity activity;
    
    PickPhotoClickListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToPick(activity, "image/*", 2);
        activity.choosePicDialog.dismiss();
    }
    
}
