/*
 * Drops MainActivity's moreMenuPopup reference when the popup closes, so the activity no longer
 * holds the dismissed window.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

        final MainActivity activity;
        PopupDismissListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            this.activity.moreMenuPopup = null;
        }

    }
