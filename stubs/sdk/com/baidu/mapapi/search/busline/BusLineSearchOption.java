// Stand-in for the Baidu search SDK: which line to look up (the uid of a line POI) in which city.
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
    String mCity;
    String mUid;

    public BusLineSearchOption() {
    }

    public BusLineSearchOption city(String city) {
        mCity = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        mUid = uid;
        return this;
    }
}
