// Stand-in for the Baidu map SDK: the map shown by a MapView. It keeps its overlays, info window,
// centre and zoom; MapView draws them (markers and the info window as child views). Marker clicks
// go to every OnMarkerClickListener in the order they were set, until one returns true. A status
// change is reported to the OnMapStatusChangeListener afterwards on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new ArrayList<OnMarkerClickListener>();
    private OnMapStatusChangeListener mStatusChangeListener;
    private InfoWindow mInfoWindow;
    /** Until moved, the map looks at Beijing at zoom 12. */
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        mMapView.onOverlayAdded(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (mOverlays.remove(overlay)) {
            mMapView.onOverlayRemoved(overlay);
        }
        overlay.mMap = null;
    }

    void onMarkerIconChanged(Marker marker) {
        mMapView.onMarkerIconChanged(marker);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            removeOverlay(overlay);
        }
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.onInfoWindowShown(infoWindow);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mInfoWindow = null;
            mMapView.onInfoWindowHidden();
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mStatus = update.apply(mStatus, mMapView.getWidth(), mMapView.getHeight(), mMapView.getResources().getDisplayMetrics().density);
        mMapView.onMapStatusChanged();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatusChangeListener != null) {
                    MapStatus status = mStatus;
                    mStatusChangeListener.onMapStatusChangeStart(status);
                    mStatusChangeListener.onMapStatusChange(status);
                    mStatusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /** Adds a listener; each is called once per click even if set twice. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !mMarkerClickListeners.contains(listener)) {
            mMarkerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.remove(listener);
    }

    void onMarkerClick(Marker marker) {
        for (OnMarkerClickListener listener : new ArrayList<OnMarkerClickListener>(mMarkerClickListeners)) {
            if (listener.onMarkerClick(marker)) {
                break;
            }
        }
    }

    List<Overlay> getOverlays() {
        return mOverlays;
    }

    InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    /** Drops the listeners and all that is shown, for MapView.onDestroy. */
    void destroy() {
        clear();
        mMarkerClickListeners.clear();
        mStatusChangeListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
