// Stand-in for the Baidu map SDK: a change of the map's centre and zoom, made by
// MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    /** New centre, or null to keep it. */
    final LatLng mTarget;
    /** New zoom, or NaN to keep it. */
    final float mZoom;
    /** Bounds to fit into the view, or null. */
    final LatLngBounds mBounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }

    /**
     * The status after this update. Bounds are centred and, when the view has a size, the zoom is
     * the largest at which they fit into 90% of it; a single point keeps the zoom.
     */
    MapStatus apply(MapStatus current, int width, int height, float density) {
        LatLng target = current.target;
        float zoom = current.zoom;
        if (mBounds != null) {
            target = mBounds.getCenter();
            double spanX = Projection.worldX(mBounds.northeast.longitude, 0, density) - Projection.worldX(mBounds.southwest.longitude, 0, density);
            double spanY = Projection.worldY(mBounds.southwest.latitude, 0, density) - Projection.worldY(mBounds.northeast.latitude, 0, density);
            if (width > 0 && height > 0 && (spanX > 0 || spanY > 0)) {
                double scale = Math.min(spanX > 0 ? width * 0.9 / spanX : Double.MAX_VALUE, spanY > 0 ? height * 0.9 / spanY : Double.MAX_VALUE);
                zoom = (float) (Math.log(scale) / Math.log(2));
            }
        }
        if (mTarget != null) {
            target = mTarget;
        }
        if (!Float.isNaN(mZoom)) {
            zoom = mZoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new MapStatus(target, zoom);
    }
}
