/*
 * AccessibilityNodeProvider that forwards all four callbacks to a v bridge and casts the plain
 * Object results back to framework types. findFocus goes to b(id), and the other callbacks go to
 * the matching a overload.
 */
package com.google.android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

class u_2 extends AccessibilityNodeProvider
{
  private final v a;

  u_2(v bridge)
  {
    this.a = bridge;
  }

  @Override
  public AccessibilityNodeInfo createAccessibilityNodeInfo(int id)
  {
    return (AccessibilityNodeInfo)this.a.a(id);
  }

  @Override
  public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int id)
  {
    // Raw cast, so the elements are taken as AccessibilityNodeInfo without any check.
    return (List)this.a.a(text, id);
  }

  @Override
  public AccessibilityNodeInfo findFocus(int id)
  {
    return (AccessibilityNodeInfo)this.a.b(id);
  }

  @Override
  public boolean performAction(int id, int action, Bundle arguments)
  {
    return this.a.a(id, action, arguments);
  }
}
