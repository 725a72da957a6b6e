/*
 * Response callback that ignores its response. JoinConvCallback passes it with the
 * setGroupProperty request in retryJoin, so the outcome of that request is never checked.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class EmptyResponseCallback implements ResponseCallback {
  final JoinConvCallback joinCallback;

  EmptyResponseCallback(JoinConvCallback joinConvCallback) {
    joinCallback = joinConvCallback;
  }

  @Override
  public void OnResponseCallback(Response response) {
  }
}
