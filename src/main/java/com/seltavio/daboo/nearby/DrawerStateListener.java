package com.seltavio.daboo.nearby;

import android.view.View;

/**
 * Mirrors the drawer on the fragment's loaded flag: the single-view a callback sets it and b
 * clears it. The other callbacks do nothing.
 */
class DrawerStateListener extends android.support.v4.widget.m {
  final MainShopFragment fragment;

  DrawerStateListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void a(int newState) {
  }

  @Override
  public void a(View drawerView, float slideOffset) {
  }

  @Override
  public void a(View drawerView) {
    fragment.loaded = true;
  }

  @Override
  public void b(View drawerView) {
    fragment.loaded = false;
  }
}
