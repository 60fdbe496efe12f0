// Stand-in for the Baidu map SDK: a line through points, drawn by MapView under the markers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> mPoints;
    final int mColor;
    final int mWidth;

    Polyline(List<LatLng> points, int color, int width, int zIndex) {
        mPoints = points;
        mColor = color;
        mWidth = width;
        mZIndex = zIndex;
    }
}
