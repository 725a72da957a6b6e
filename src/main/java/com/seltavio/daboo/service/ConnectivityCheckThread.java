/*
 * Runs AndroidHttpHelp's network probe on a separate thread; StateHandler starts one after a ping
 * succeeds with a changed action.
 */
package com.seltavio.daboo.service;

import com.seltavio.daboo.utils.http.AndroidHttpHelp;

class ConnectivityCheckThread extends Thread {

    final StateHandler handler;

    ConnectivityCheckThread(StateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AndroidHttpHelp.isNetworkRealAvailable();
    }
}
