/*
 * Closes the MainShopFragment menu when the menu key goes down and consumes that event. Every
 * other key event, including the matching key up, returns false and passes on.
 */
package com.seltavio.daboo.nearby;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
  final MainShopFragment fragment;

  BackKeyListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN
        && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
      fragment.dismissMenu();
      return true;
    }
    return false;
  }
}
