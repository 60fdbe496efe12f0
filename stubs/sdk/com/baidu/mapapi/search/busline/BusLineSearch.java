// Stand-in for the Baidu bus-line search service: answers from the stand-in's own data
// (LocalSearchData, poi-data.json: the subway lines, each found within the option's city) instead of
// Baidu's servers, later on the main looper.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalSearchData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the answer synchronously, with stations in data order and each step a straight two-point
 * segment from one station to the next; an unknown uid or a city mismatch gives a result whose
 * name, stations and steps are null.
 */
public class BusLineSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetBusLineSearchResultListener mListener;

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        if (option == null) {
            return false;
        }
        LocalSearchData.Line line = LocalSearchData.get().findLine(option.mCity, option.mUid);
        final BusLineResult result;
        if (line == null) {
            result = new BusLineResult(null, null, null);
        } else {
            List<BusLineResult.BusStation> stations = new ArrayList<BusLineResult.BusStation>();
            List<BusLineResult.BusStep> steps = new ArrayList<BusLineResult.BusStep>();
            for (int i = 0; i < line.stations.size(); i++) {
                PoiInfo station = line.stations.get(i);
                stations.add(new BusLineResult.BusStation(station.location, station.name));
                if (i > 0) {
                    List<LatLng> wayPoints = new ArrayList<LatLng>();
                    wayPoints.add(line.stations.get(i - 1).location);
                    wayPoints.add(station.location);
                    steps.add(new BusLineResult.BusStep(wayPoints));
                }
            }
            result = new BusLineResult(line.name, stations, steps);
        }
        final OnGetBusLineSearchResultListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBusLineResult(result);
                }
            }
        });
        return true;
    }
}
