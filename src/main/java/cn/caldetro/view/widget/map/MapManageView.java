package cn.caldetro.view.widget.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * Controller of one map (not a View itself): it moves the map and reports the zoom level and centre
 * each time the map has moved. Either it makes its own MapView (getView() is then added by the
 * caller) or it drives one from a layout.
 */
public class MapManageView {

	/** 单独显示某一位置时的缩放级别 */
	public static final float DEFAULT_ZOOM_LEVEL = 16f;

	private Context mContext;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mLocationMarker;
	private IOnMapZoomLevelChangeListener mZoomLevelChangeListener;

	public interface IOnMapZoomLevelChangeListener {
		/**
		 * Called after every move of the map, with the zoom level and centre it ended on.
		 */
		void zoomLevelChangeEnd(float zoom, LatLng center);
	}

	public MapManageView(Context context) {
		this(new MapView(context));
	}

	public MapManageView(MapView mapView) {
		mMapView = mapView;
		mContext = mapView.getContext();
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				if (mZoomLevelChangeListener != null) {
					mZoomLevelChangeListener.zoomLevelChangeEnd(status.zoom, status.target);
				}
			}
		});
	}

	public View getView() {
		return mMapView;
	}

	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}

	/**
	 * Centres the map on the place at DEFAULT_ZOOM_LEVEL and marks it; a later call moves the mark.
	 */
	public void show(double lat, double lng) {
		LatLng latLng = new LatLng(lat, lng);
		if (mLocationMarker != null) {
			mLocationMarker.remove();
		}
		mLocationMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromView(createLocationView())).anchor(0.5f, 0.5f));
		showWithZoneLevel(lat, lng, DEFAULT_ZOOM_LEVEL);
	}

	public void showWithZoneLevel(double lat, double lng, float zoom) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
	}

	public void setZoomLevelChangeListener(IOnMapZoomLevelChangeListener listener) {
		mZoomLevelChangeListener = listener;
	}

	public void onDestroy() {
		mZoomLevelChangeListener = null;
		mLocationMarker = null;
		mMapView.onDestroy();
	}

	// 位置标记：白边红点
	private View createLocationView() {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, mContext.getResources().getDisplayMetrics());
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.parseColor("#f3521b"));
		dot.setStroke(size / 6, Color.WHITE);
		dot.setSize(size, size);
		ImageView view = new ImageView(mContext);
		view.setImageDrawable(dot);
		return view;
	}
}
