/*
 * Adapts a j to the v interface with the same forwarding as m. A null node or list passes through
 * as null, and a non-null node is replaced by its a() result.
 */
package com.google.android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class o implements
    v {
  final n a;
  private final j b;

  o(
      n impl,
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

  /**
   * findFocus in u_2 reaches j through this method. Like the other lookups, it returns null when
   * j.b finds no node.
   */
  @Override
  public Object b(int id) {
    a_2 node = this.b.b(id);
    if (node == null)
      return null;
    return node.a();
  }
}
