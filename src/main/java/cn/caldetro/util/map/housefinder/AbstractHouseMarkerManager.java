/*
 * Keeps the house marker options shown on a Baidu map and acts as the map's marker click listener.
 * Subclasses fetch raw listing data and decide what a click means. Callers fill the list through
 * addHouseMarkerOption; processShowMarkerList then has every option create its marker and
 * registers this manager for clicks. clearMarkerList undoes that: it unregisters, removes each
 * marker, recycles both bitmaps and empties the list.
 */
package cn.caldetro.util.map.housefinder;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取房源列表，添加到地图上
 */
public abstract class AbstractHouseMarkerManager<T> implements BaiduMap.OnMarkerClickListener {

    protected List<IHouseMarkerOption<T>> mHouseMarkerList = new ArrayList<IHouseMarkerOption<T>>();

    protected BaiduMap mHouseMarkerMap = null;

    protected Context mContext = null;
    protected IHouseMarkerOption<T> mSelectedMarkerOption = null;

    public AbstractHouseMarkerManager(Context context, BaiduMap housemap) {
        mContext = context;
        mHouseMarkerMap = housemap;
    }

    public abstract void getMarkerListRawData(HashMap<String, String> params);

    public abstract boolean processHouseMarkerClick(Marker marker);

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The subclass's boolean is returned to the map as the click result.
        return this.processHouseMarkerClick(marker);
    }

    /**
     * Returns the live list itself, so a caller's changes affect what is later shown and cleared.
     */
    public List<IHouseMarkerOption<T>> getIHouseMarkerOptionList() {
        return mHouseMarkerList;
    }

    public void addHouseMarkerOption(IHouseMarkerOption<T> houseOption) {
        mHouseMarkerList.add(houseOption);
    }

    public void processShowMarkerList() {

        for (IHouseMarkerOption<T> option : mHouseMarkerList) {
            option.createHouseMarkerOptions();
        }

        // The click listener is registered only after every option has created its marker.
        mHouseMarkerMap.setOnMarkerClickListener(this);
    }

    public void clearMarkerList() {

        mHouseMarkerMap.removeMarkerClickListener(this);

        // If any step throws, for example on an option whose marker was never created, the loop
        // stops, the stack trace is printed and the list keeps its entries.
        try {
            for (IHouseMarkerOption<T> option : mHouseMarkerList) {
                option.getHouseMarker().remove();
                if (option.getSelectedMarkerBitmap() != null) {
                    option.getSelectedMarkerBitmap().recycle();
                }
                if (option.getShowMarkerBitmap() != null) {
                    option.getShowMarkerBitmap().recycle();
                }
            }
            mHouseMarkerList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
