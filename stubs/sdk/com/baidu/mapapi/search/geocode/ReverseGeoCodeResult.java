// Stand-in for the Baidu search SDK: the address of a point. Outside the data's city the error is
// RESULT_NOT_FOUND and the address null.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String mAddress;
    private final LatLng mLocation;

    ReverseGeoCodeResult(String address, LatLng location) {
        mAddress = address;
        mLocation = location;
        error = address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
