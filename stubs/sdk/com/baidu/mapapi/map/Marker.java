// Stand-in for the Baidu map SDK: a point marker; MapView shows it as a child view built from its
// icon, and a click on that view reaches BaiduMap's OnMarkerClickListeners.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng mPosition;
    BitmapDescriptor mIcon;
    /** Which point of the icon sits on the position: 0..1 from the left and from the top. */
    final float mAnchorX;
    final float mAnchorY;
    /** The view MapView shows for this marker while it is on the map. */
    View mHolder;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex, float anchorX, float anchorY) {
        mPosition = position;
        mIcon = icon;
        mZIndex = zIndex;
        mAnchorX = anchorX;
        mAnchorY = anchorY;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        mIcon = icon;
        if (mMap != null) {
            mMap.onMarkerIconChanged(this);
        }
    }
}
