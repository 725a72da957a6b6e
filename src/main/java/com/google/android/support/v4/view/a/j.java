/*
 * Holds in b either the object built by the static a for this instance or one passed in, with a
 * picked once per API level (19 and up, 16 and up, else). By default the lookups here return null
 * and actions return false.
 */
package com.google.android.support.v4.view.a;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class j {
  private static k a;
  private final Object b;

  static {
    if (Build.VERSION.SDK_INT >= 19) {
      a = new n();
    } else if (Build.VERSION.SDK_INT >= 16) {
      a = new l();
    } else {
      a = new p();
    }
  }

  public j() {
    this.b = a.a(this);
  }

  public j(Object provider) {
    this.b = provider;
  }

  public a_2 a(int id) {
    return null;
  }

  public Object a() {
    return this.b;
  }

  public List<a_2> a(String text, int id) {
    return null;
  }

  public boolean a(int id, int action, Bundle arguments) {
    return false;
  }

  public a_2 b(int id) {
    return null;
  }
}
