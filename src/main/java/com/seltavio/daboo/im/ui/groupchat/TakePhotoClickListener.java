/*
 * Starts the camera capture when the camera is available and then dismisses the photo-choice
 * dialog. If the camera is in use, only a toast is shown and the dialog stays open.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.AppUtils;

class TakePhotoClickListener implements View.OnClickListener {

    final GroupchatActivity activity;

    TakePhotoClickListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isCameraUnavailable()) {
            activity.goToTakePicture();
            activity.choosePicDialog.dismiss();
        } else {
            activity.toast(R.string.camera_in_use);
        }
    }

}
