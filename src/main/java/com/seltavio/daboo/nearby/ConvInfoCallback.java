/*
 * Finishes the info fetch started by ConvFetchCallback. With no exception the fragment joins the
 * group, reached through the fetch callback's fragment reference; otherwise the error is only
 * printed.
 */
package com.seltavio.daboo.nearby;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

class ConvInfoCallback extends AVIMConversationCallback {
  final ConvFetchCallback  fetchCallback;

  ConvInfoCallback(ConvFetchCallback convFetchCallback) {
    fetchCallback = convFetchCallback;
  }

  @Override
  public void done(AVIMException e) {
    if (e == null) {
      fetchCallback.fragment.joinGroup();
    } else {
      e.printStackTrace();
    }
  }
}
