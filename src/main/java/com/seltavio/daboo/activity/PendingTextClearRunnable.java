/*
 * Shows MainActivity's pendingCity in the city text view, then clears pendingCity.
 */
package com.seltavio.daboo.activity;

class PendingTextClearRunnable  implements Runnable{

  final MainActivity activity;
  PendingTextClearRunnable(MainActivity activity){
    this.activity = activity;
  }
  @Override
  public void run() {
    activity.displayCityTextView(activity.pendingCity);
    activity.pendingCity = "";
  }


}
