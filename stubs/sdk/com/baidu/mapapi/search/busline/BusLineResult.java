// Stand-in for the Baidu search SDK: a line's stations in order and its course as steps, one step
// from each station to the next. With the line not found the error is RESULT_NOT_FOUND and the
// lists are null.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BusLineResult extends SearchResult {
    private final String mBusLineName;
    private final List<BusStation> mStations;
    private final List<BusStep> mSteps;

    BusLineResult(String busLineName, List<BusStation> stations, List<BusStep> steps) {
        mBusLineName = busLineName;
        mStations = stations;
        mSteps = steps;
        error = stations == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public String getBusLineName() {
        return mBusLineName;
    }

    public List<BusStation> getStations() {
        return mStations;
    }

    public List<BusStep> getSteps() {
        return mSteps;
    }

    public static class BusStation {
        private final LatLng mLocation;
        private final String mTitle;

        BusStation(LatLng location, String title) {
            mLocation = location;
            mTitle = title;
        }

        public LatLng getLocation() {
            return mLocation;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static class BusStep {
        private final List<LatLng> mWayPoints;

        BusStep(List<LatLng> wayPoints) {
            mWayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }
    }
}
