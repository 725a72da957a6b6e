/*
 * After a server response, joins the fragment's chat conversation and hands the result to
 * JoinResultCallback. A thrown exception or a failed join both lead to retryJoin. retryJoin logs
 * the failure and sends a setGroupProperty request for this business and conversation, and its
 * response is ignored.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.http.Response;
import com.seltavio.daboo.utils.log.Logger;

class JoinConvCallback implements ResponseCallback {
  final MainShopFragment fragment;
  private final String   businessId;

  JoinConvCallback(MainShopFragment mainShopFragment, String businessId) {
    fragment = mainShopFragment;
    this.businessId = businessId;
  }

  final void retryJoin() {
    Logger.debugTagged(fragment.TAG,
        "joined fail");
    DabooRequests.setGroupProperty(businessId,
        fragment.chatConversation.getConversationId(), "1", "1",
        new EmptyResponseCallback(this));
  }

  @Override
  public void OnResponseCallback(Response response) {
    try {
      // An unsuccessful response ends here with no join and no retry.
      if (Response.isSuccessful(response)) {
        fragment.chatConversation
            .join(new JoinResultCallback(this));
      }
    } catch (Exception e) {
      e.printStackTrace();
      retryJoin();
    }
  }
}
