/*
 * Runs on the Timer thread and only posts message 0 to finishHandler, which performs the finish.
 */
package com.seltavio.daboo.nearby;

import java.util.TimerTask;

class FinishTimerTask
    extends TimerTask
{
  final FriendListFragment fragment;

  FinishTimerTask(FriendListFragment fragment)
  {
      this.fragment = fragment;
  }

  public void run()
  {
      fragment.finishHandler.sendEmptyMessage(0);
  }
}
