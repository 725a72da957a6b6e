/*
 * Handles Umeng update-check results: status 0 shows the update dialog and status 1 does not, and
 * both pass hasUpdate to MainActivity's onWindowFocusAlpha.
 */
package com.seltavio.daboo.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateDialogListener implements UmengUpdateListener {

	 
	final MainActivity activity;
    UpdateDialogListener(MainActivity activity) {
		this.activity = activity;
	}




	@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

			switch (updateStatus) {

			case 0:

				UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
				activity.onWindowFocusAlpha(updateInfo.hasUpdate);

				break;

			case 1:

				activity.onWindowFocusAlpha(updateInfo.hasUpdate);
				break;
			 
			// Other statuses are ignored here, with no message to the user.
			default:
				break;
			}

		}

	}
