// Stand-in for the Baidu map SDK: something drawn on a BaiduMap (a Marker or a Polyline).
package com.baidu.mapapi.map;

public abstract class Overlay {
    /** The map showing this overlay, or null once removed. */
    BaiduMap mMap;
    int mZIndex;

    Overlay() {
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}
