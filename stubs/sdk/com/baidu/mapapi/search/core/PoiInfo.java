// Stand-in for the Baidu search SDK: one point of interest of a search answer. For a bus or subway
// station the address holds the lines that stop there, ";"-separated.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT,
        BUS_STATION,
        BUS_LINE,
        SUBWAY_STATION,
        SUBWAY_LINE
    }

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
    public POITYPE type;

    public PoiInfo() {
    }
}
