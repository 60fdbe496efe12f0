// Stand-in for the Baidu search SDK: receives BusLineSearch answers.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
