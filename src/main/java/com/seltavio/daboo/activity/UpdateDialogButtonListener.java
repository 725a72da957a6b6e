/*
 * Handles buttons of the Umeng update dialog; for status 6 it exits the app when MainActivity's
 * dialogPending flag is set, and otherwise it does nothing.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.GlobalContext;
import com.umeng.update.UmengDialogButtonListener;

class UpdateDialogButtonListener implements UmengDialogButtonListener {

	final MainActivity activity;
    UpdateDialogButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int status) {
		switch (status) {
		case 6:

			if(activity.dialogPending){
				GlobalContext.getInstance().exitApp();
			}


			break;
		
		default:
			break;
		}
	}
}
