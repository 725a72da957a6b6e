/*
 * Wraps a v bridge in a new u_2 and returns it untyped.
 */
package com.google.android.support.v4.view.a;

class t {
  public static Object a(v bridge) {
    return new u_2(bridge);
  }
}
