/*
 * Clears the fragment's menuPopup reference when the popup is dismissed, so the field is null
 * again after each dismissal.
 */
package com.seltavio.daboo.nearby;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
  final MainShopFragment fragment;

  PopupDismissListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void onDismiss() {
    fragment.menuPopup = null;
  }
}
