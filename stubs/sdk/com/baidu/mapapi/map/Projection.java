// Stand-in for the Baidu map SDK: Web Mercator pixels of a point at a zoom level, with a
// 256-density-independent-pixel world at zoom 0. Used by MapView to place overlays.
package com.baidu.mapapi.map;

final class Projection {

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom, float density) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom, density);
    }

    static double worldY(double latitude, float zoom, float density) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom, density);
    }
}
