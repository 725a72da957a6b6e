/*
 * Runs WifiManager.startScan repeatedly, using message code 0 and re-posting it every scanInterval
 * ms (300000, i.e. five minutes). A successful start resets retryCount. The third failure in a row
 * shows a toast and stops rescheduling until startScanning is called again. stopScanning drops any
 * pending message and resets the count.
 */
package com.seltavio.daboo.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seltavio.daboo.R;

class ScanScheduler extends Handler {
    Context context;
    int retryCount = 0;
    long scanInterval = 300000;
    WifiManager wifiManager;

    ScanScheduler(Context pContext) {
        this.context = pContext;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    void startScanning() {
        stopScanning();
        if (!hasMessages(0)) {
            // This scans at once, and handleMessage queues each later scan.
            sendEmptyMessage(0);
        }
    }

    void stopScanning() {
        this.retryCount = 0;
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message pMessage) {
        if (pMessage.what == 0) {
            if (this.wifiManager.startScan()) {
                this.retryCount = 0;
            } else {
                this.retryCount++;
                // Give up after three failed scans in a row
                if (this.retryCount >= 3) {
                    // The count is reset so that a later startScanning begins with fresh retries.
                    this.retryCount = 0;
                    Toast.makeText(this.context, R.string.wifi_fail_to_scan, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // This is reached after a success or a failure below the limit. For example, after two
            // failures the schedule keeps running.
            sendEmptyMessageDelayed(0, this.scanInterval);
        }
    }
}
