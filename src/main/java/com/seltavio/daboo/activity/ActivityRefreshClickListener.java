/*
 * Click handler that closes MainActivity's more-menu popup and then asks the activity to show its
 * delete-all dialog.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class ActivityRefreshClickListener implements View.OnClickListener {

        final MainActivity activity;
        ActivityRefreshClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.dismissMorePopup();

            this.activity.showDeleteAllDialog();
        }

    }
