// Stand-in for Umeng Social's SocializeConfig (com.umeng.socialize.bean): the stand-in shows no
// toasts, checks no SIM and keeps no listeners of its own, so these settings change nothing.
package com.umeng.socialize.bean;

public class SocializeConfig {
    public void closeToast() {
    }

    public void enableSIMCheck(boolean check) {
    }

    public void cleanListeners() {
    }
}
