/*
 * Handles Umeng update-check results with feedback to the user: status 0 shows the update dialog,
 * status 1 toasts no_update_app, and status 3 toasts update_error.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {

        private final MainActivity activity;

        UpdateResponseListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

            switch (updateStatus) {
                case 0:
                    // The dialog is shown before onWindowFocusAlpha receives hasUpdate; statuses 0
                    // and 1 both pass that flag on.
                    UmengUpdateAgent.showUpdateDialog(this.activity, updateInfo);
                    this.activity.onWindowFocusAlpha(updateInfo.hasUpdate);
                    break;

                case 1:
                    this.activity.toast(R.string.no_update_app);
                    this.activity.onWindowFocusAlpha(updateInfo.hasUpdate);
                    break;

                case 3:
                    // Status 3 does not read updateInfo and skips onWindowFocusAlpha.
                    this.activity.toast(R.string.update_error);
                    break;

                default:
                    break;
            }
        }


    }
