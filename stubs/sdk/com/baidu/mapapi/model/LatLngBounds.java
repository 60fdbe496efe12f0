// Stand-in for the Baidu map SDK: the smallest rectangle holding a set of points.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    @Override
    public String toString() {
        return "southwest: " + southwest + "; northeast: " + northeast;
    }

    public static final class Builder {
        private double mNorth = -Double.MAX_VALUE;
        private double mSouth = Double.MAX_VALUE;
        private double mEast = -Double.MAX_VALUE;
        private double mWest = Double.MAX_VALUE;
        private boolean mEmpty = true;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (point != null) {
                mNorth = Math.max(mNorth, point.latitude);
                mSouth = Math.min(mSouth, point.latitude);
                mEast = Math.max(mEast, point.longitude);
                mWest = Math.min(mWest, point.longitude);
                mEmpty = false;
            }
            return this;
        }

        /** Null when no point was included. */
        public LatLngBounds build() {
            if (mEmpty) {
                return null;
            }
            return new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth, mWest));
        }
    }
}
