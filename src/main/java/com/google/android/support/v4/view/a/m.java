/*
 * Adapts a j to the s interface. Each id is passed to j, and a returned a_2 is replaced by its a()
 * result. A null node or list comes back as null, and actions are forwarded to j unchanged.
 */
package com.google.android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class m implements
    s {
  final l a;
  private final j b;

  m(
      l impl,
      j provider) {
    this.a = impl;
    this.b = provider;
  }

  @Override
  public Object a(int id) {
    a_2 node = this.b
        .a(id);
    if (node == null)
      return null;
    return node.a();
  }

  @Override
  public List<Object> a(String text, int id) {
    List<a_2> nodes = this.b.a(text, id);
    if (nodes == null)
      return null;
    ArrayList<Object> infos = new ArrayList<Object>();
    int size = nodes.size();
    // Converts each node in list order, so an empty list gives an empty list rather than null.
    for (int index = 0;; index++) {
      if (index >= size)
        return infos;
      infos.add(nodes.get(index).a());
    }
  }

  @Override
  public boolean a(int id, int action, Bundle arguments) {
    return this.b.a(id, action, arguments);
  }
}
