package com.seltavio.daboo.nearby;

import android.view.View;

/**
 * Mirrors the drawer on the fragment's loaded flag: onDrawerOpened sets it and onDrawerClosed
 * clears it. The other callbacks do nothing.
 */
class DrawerStateListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
  final MainShopFragment fragment;

  DrawerStateListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void onDrawerStateChanged(int newState) {
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    fragment.loaded = true;
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    fragment.loaded = false;
  }
}
