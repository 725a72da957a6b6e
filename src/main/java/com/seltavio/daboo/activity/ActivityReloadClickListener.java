/*
 * Click handler that closes MainActivity's more-menu popup first, then asks the activity to show
 * its read-all dialog.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class ActivityReloadClickListener implements View.OnClickListener {

        final MainActivity activity;
        ActivityReloadClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.dismissMorePopup();

            this.activity.showReadAllDialog();
        }

    }
