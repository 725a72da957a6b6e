/*
 * Key listener that closes MainActivity's more-menu popup when the menu key goes down.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {

        final MainActivity activity;
        MenuKeyListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the down event of the menu key is consumed; its up event and every other key
            // return false and pass on.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                this.activity.dismissMorePopup();
                return true;
            }
            return false;
        }

    }
