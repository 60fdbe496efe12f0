// Stand-in for the Baidu search SDK: one page of a POI search answer. With nothing on the page the
// error is RESULT_NOT_FOUND and getAllPoi() is null; getTotalPoiNum() counts all pages.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> mPois;
    private final int mTotal;

    PoiResult(List<PoiInfo> pois, int total) {
        mPois = pois == null || pois.isEmpty() ? null : pois;
        mTotal = total;
        error = mPois == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public int getTotalPoiNum() {
        return mTotal;
    }
}
