// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location). The stand-in
// LocationClient has one source of fixes (its setting), so these options change nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedDeviceDirect(boolean needDirect) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored; in Baidu's SDK, spans from 1000 ms repeat the fix.
     */
    public void setScanSpan(int millis) {
    }
}
