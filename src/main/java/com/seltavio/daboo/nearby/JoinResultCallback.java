/*
 * Receives the outcome of the conversation join. An exception triggers the owning
 * JoinConvCallback's retryJoin; success only logs under the fragment's tag.
 */
package com.seltavio.daboo.nearby;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.utils.log.Logger;

class JoinResultCallback extends AVIMConversationCallback {
  final JoinConvCallback joinCallback;

  JoinResultCallback(JoinConvCallback joinConvCallback) {
    joinCallback = joinConvCallback;
  }

  @Override
  public void done(AVIMException e) {
    if (e != null) {
      joinCallback.retryJoin();
    } else {
      Logger.debugTagged(
          joinCallback.fragment.TAG,
          "joined sucess");
    }
  }
}
