/*
 * Processes WifiService events on the looper of the thread that constructs it, driving
 * service.autoConnector and the service.started flag. Codes 0 and 1 only call init the first time
 * after creation or a quit, and set started; once started, they call start when Wi-Fi is enabled,
 * with different flags. Code -1 stops the connector if it was started and clears started, so the
 * next 0 or 1 calls init again. Code 2 is accepted without any action.
 */
package com.seltavio.daboo.service;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.utils.log.Logger;

class WifiHandler extends Handler {

    final WifiService service;

    WifiHandler(WifiService service) {
        // The no-argument Handler constructor binds to the current thread's looper.
        super();
        this.service = service;
    }

    private String eventName(Message msg) {
        String name = "unknown message.what";
        if (msg.what == -1) {
            name = "EVENT_QUIT";
        } else if (msg.what == 0) {
            name = "EVENT_AUTO_CONN";
        } else if (msg.what == 1) {
            name = "EVENT_BIND";
        } else if (msg.what == 2) {
            name = "EVENT_UNBIND";
        }
        return name;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debugTagged("WifiService", "Handling incoming message: " + msg + " = "
                + eventName(msg));

        switch (msg.what) {
            case 0:
                // The first event only initialises; starting waits for a later event with Wi-Fi
                // enabled.
                if (service.started) {
                    if (service.wifiManager.isWifiEnabled()) {
                        // Code 0 passes (false, true) while code 1 passes (false, false).
                        service.autoConnector.start(false, true);
                        // The heartbeat is rebuilt only when auto_conn_wifi is true; cancelling
                        // first keeps one scheduled.
                        if (service.preferences.getBoolean("auto_conn_wifi",
                                false)) {
                            service.cancelHeartBeat();
                            service.scheduleHeartBeat();
                        }
                    }
                } else {
                    service.autoConnector.init();
                }
                service.started = true;
                break;

            case 1:
                if (service.started) {
                    if (service.wifiManager.isWifiEnabled()) {
                        service.autoConnector.start(false, false);
                    }
                } else {
                    service.autoConnector.init();
                }
                service.started = true;
                break;

            case -1:
                if (service.started) {
                    service.autoConnector.stop();
                }
                service.started = false;
                break;

            // Unbind needs no work here, but is handled so it is not logged as unknown.
            case 2:
                break;

            default:
                Logger.warnTagged("WifiService", "what=" + msg.what);
                break;
        }
    }
}
