// Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map): whether the stand-in
// MapView pans on a drag.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
