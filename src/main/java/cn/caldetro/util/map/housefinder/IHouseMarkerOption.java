/*
 * Describes one house marker on a Baidu map. It covers the entity of type T, the position, the
 * marker options, the normal and selected bitmaps, the owning map and the z-index.
 */
package cn.caldetro.util.map.housefinder;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public interface IHouseMarkerOption<T> {

    T getOperationHouseEntity();

    void setOperationHouseEntity(T house);

    LatLng getShowMarkerLatLng();

    void setShowMarkerLatLng(LatLng latLng);

    MarkerOptions getHouseMarkerOptions();

    void setHouseMarkerOptions(MarkerOptions markerOptions);

    /**
     * AbstractHouseMarkerManager calls this for every option in processShowMarkerList.
     * clearMarkerList later removes getHouseMarker and recycles both bitmaps.
     */
    void createHouseMarkerOptions();

    BitmapDescriptor getShowMarkerBitmap();

    void setShowMarkerBitmap(BitmapDescriptor bitmap);

    BitmapDescriptor getSelectedMarkerBitmap();

    BaiduMap getHouseBaiduMap();

    void setHouseBaiduMap(BaiduMap map);

    Marker getHouseMarker();

    int getMarkerZIndex();

    void setMarkerZIndex(int zIndex);
}
