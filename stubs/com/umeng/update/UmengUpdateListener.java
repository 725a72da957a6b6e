// Stand-in for Umeng Update's UmengUpdateListener (com.umeng.update). Status 0: an update
// exists; 1: no update; 3: the check failed.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
