// Stand-in for the Baidu POI search service: answers from the stand-in's own data
// (LocalSearchData, poi-data.json) instead of Baidu's servers. The answer is computed at once and
// handed to the listener set at that time, later on the main looper; nothing is delivered after
// destroy().
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalSearchData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each search gathers every local match, then answers one page: a capacity below 1 becomes 10 and
 * a negative page becomes 0, so capacity 10 on page 2 takes items 20 to 29, while the total counts
 * all matches.
 */
public class PoiSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed = false;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        List<PoiInfo> found = LocalSearchData.get().searchInCity(option.mCity, option.mKeyword);
        answer(found, option.mPageCapacity, option.mPageNum);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        List<PoiInfo> found = LocalSearchData.get().searchNearby(option.mKeyword, option.mLocation, option.mRadius);
        answer(found, option.mPageCapacity, option.mPageNum);
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void answer(List<PoiInfo> found, int pageCapacity, int pageNum) {
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        int from = Math.max(pageNum, 0) * capacity;
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (int i = from; i < found.size() && i < from + capacity; i++) {
            page.add(found.get(i));
        }
        final PoiResult result = new PoiResult(page, found.size());
        final OnGetPoiSearchResultListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
