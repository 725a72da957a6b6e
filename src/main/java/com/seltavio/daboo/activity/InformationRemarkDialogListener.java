/*
 * Button handler for a confirmation dialog on the friend detail screen. Both buttons dismiss the
 * dialog. Confirm also sends a delete-friend request for activity.userId with the friend's remark
 * and nickname, and the reply goes to activity.handler.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.ActionDialog;
import com.seltavio.daboo.ui.DialogButtonListener;

class InformationRemarkDialogListener implements DialogButtonListener {

    final InformationDetailActivity activity;

    private final ActionDialog dialog;

    InformationRemarkDialogListener(final InformationDetailActivity activity, final ActionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        // friendInfo must already be loaded when confirm is pressed, since its getters are called
        // here.
        DabooRequests.deleteFriend(activity.userId, activity.handler, activity.friendInfo.getRemark(),
                activity.friendInfo.getNickName());
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
    
}
