// Stand-in for the Baidu map SDK: describes a Marker. Position and icon are required; the default
// anchor is the bottom centre of the icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mZIndex = 0;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1.0f;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    /**
     * Any anchor values are stored here, unlike the Baidu SDK, which ignores the call when either
     * value lies outside 0 to 1.
     */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPosition == null) {
            throw new IllegalArgumentException("when you add marker, you must set the position");
        }
        if (mIcon == null) {
            throw new IllegalArgumentException("when you add marker, you must set the icon");
        }
        return new Marker(mPosition, mIcon, mZIndex, mAnchorX, mAnchorY);
    }
}
