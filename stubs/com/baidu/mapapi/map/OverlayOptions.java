// Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map): what to add with
// BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
