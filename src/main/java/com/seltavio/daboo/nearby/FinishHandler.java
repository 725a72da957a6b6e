/*
 * Closes the fragment's activity on message 0, posted by FinishTimerTask; the null check skips
 * this once the fragment is detached.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;

class FinishHandler
    extends Handler
{
  final FriendListFragment fragment;

  FinishHandler(FriendListFragment fragment)
  {
      this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
      if(msg.what == 0 && fragment.getActivity() != null)
          fragment.getActivity().finish();
      super.handleMessage(msg);
  }
}
