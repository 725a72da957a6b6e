/*
 * When run, shows the activity's verify dialog through its support fragment manager under the tag
 * tag_verify_info_dialog, the same tag VerifyResponseCallback uses.
 */
package com.seltavio.daboo.activity;

class VerifyInfoDialogRunnable implements Runnable
{
    final CouponsVerifyActivity activity;
    
    VerifyInfoDialogRunnable(CouponsVerifyActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
    	this.activity.verifyDialog.show(this.activity.getSupportFragmentManager(), "tag_verify_info_dialog");
    }
}
