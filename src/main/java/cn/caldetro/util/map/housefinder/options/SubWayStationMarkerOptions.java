/*
 * Builds a Baidu map marker for one subway station, drawing the station name above its house count
 * on a drawable background. Callers pass in the station entity, position and optional z-index
 * through setters, then call createHouseMarkerOptions. That method lays out a view, renders it to
 * a bitmap, builds the MarkerOptions, adds the overlay to the map given at construction and keeps
 * the returned Marker. getSelectedMarkerBitmap repeats the same layout with a selection background
 * and white text and only returns the bitmap, leaving the map and the stored marker untouched.
 */
package cn.caldetro.util.map.housefinder.options;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayStationEntity;
import cn.caldetro.view.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class SubWayStationMarkerOptions implements IHouseMarkerOption<HouseSubWayStationEntity>{

	/**
	 * Source of the name and count text. It must be set before createHouseMarkerOptions or
	 * getSelectedMarkerBitmap, because both read it without a null check.
	 */
	private HouseSubWayStationEntity mSubWayStationEntity = null ;
	private MarkerOptions mSubWayStationMarkerOptions = null ;
	private View mSubWayMarkerContentView = null ;
	private BitmapDescriptor mSubWayMarkerBitmap = null ;
	private LatLng mSubWayMarkerLatLng = null ;
	/**
	 * Passed to zIndex when the options are built, and stays 0 unless setMarkerZIndex is called
	 * first.
	 */
	private int mSubWayMarkerZIndex = 0 ;
	/**
	 * Null until createHouseMarkerOptions adds the overlay; each later call of that method
	 * replaces it with the newly added marker.
	 */
	private Marker mSubWayStationMarker = null ;
	private BaiduMap mSubWayStationMarkerBaiduMap = null ;
	private Context mContext = null ;
	
	/**
	 * Only stores the context and map; nothing is drawn until createHouseMarkerOptions runs.
	 */
	public SubWayStationMarkerOptions(Context context , BaiduMap baidumap){
		mContext = context ;
		mSubWayStationMarkerBaiduMap = baidumap ;
	}
	
	@Override
	public BitmapDescriptor getShowMarkerBitmap() {
		return mSubWayMarkerBitmap;
	}

	/**
	 * A bitmap set here is overwritten by the next createHouseMarkerOptions call, which always
	 * rebuilds the icon from its own view.
	 */
	@Override
	public void setShowMarkerBitmap(BitmapDescriptor bitmap) {
		mSubWayMarkerBitmap = bitmap ;
		
	}

	@Override
	public LatLng getShowMarkerLatLng() {
		return mSubWayMarkerLatLng;
	}

	@Override
	public void setShowMarkerLatLng(LatLng latlng) {
		mSubWayMarkerLatLng = latlng ;
		
	}

	@Override
	public int getMarkerZIndex() {
		return mSubWayMarkerZIndex;
	}

	@Override
	public void setMarkerZIndex(int zindex) {
		mSubWayMarkerZIndex = zindex ;
	}

	@Override
	public MarkerOptions getHouseMarkerOptions() {
		return mSubWayStationMarkerOptions;
	}

	/**
	 * Options set here are replaced by createHouseMarkerOptions, and setting them alone adds
	 * nothing to the map.
	 */
	@Override
	public void setHouseMarkerOptions(MarkerOptions markeroptions) {
		mSubWayStationMarkerOptions = markeroptions ;
	}

	@Override
	public BaiduMap getHouseBaiduMap() {
		return mSubWayStationMarkerBaiduMap;
	}

	/**
	 * Only later createHouseMarkerOptions calls use the new map; a marker already added stays on
	 * the map it was added to.
	 */
	@Override
	public void setHouseBaiduMap(BaiduMap baidumap) {
		mSubWayStationMarkerBaiduMap = baidumap ;
		
	}
	@Override
	public void createHouseMarkerOptions() {
		// Vertical layout with the name on top and the count below, over the normal station
		// background.
		LinearLayout districtLayout = new LinearLayout(mContext) ;
		districtLayout.setBackgroundResource(R.drawable.map_station_marker);
		districtLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView DistrictNameContent = new TextView(mContext) ;
		TextView DistrictHouseCounterContent = new TextView(mContext) ;
		// Caps the name at four ems wide, so a long station name wraps instead of widening the
		// marker.
		DistrictNameContent.setMaxEms(4);
		DistrictNameContent.setGravity(Gravity.CENTER);
		DistrictNameContent.setTextSize(12f);
		DistrictNameContent.setTextColor(Color.parseColor("#333333")) ;
		DistrictHouseCounterContent.setTextSize(12f);
		DistrictHouseCounterContent.setTextColor(Color.parseColor("#f3521b")) ;
		DistrictNameContent.setText(mSubWayStationEntity.getSubWayStationName());
		// The count is shown with the 套 suffix, so a counter of 12 displays as 12套.
		DistrictHouseCounterContent.setText(mSubWayStationEntity.getSubWayHouseCounter() + "套");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin from dimension y6 spaces the count below the name; the name itself gets
		// zero margins.
		layoutParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.y6), 0, 0);
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLayoutParams.setMargins(0, 0, 0, 0);
		DistrictHouseCounterContent.setLayoutParams(layoutParams);
		DistrictNameContent.setLayoutParams(nameLayoutParams);
		districtLayout.addView(DistrictNameContent);
		districtLayout.addView(DistrictHouseCounterContent);
		districtLayout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL) ;
		mSubWayMarkerContentView = districtLayout ;
		// The icon is rendered from the finished layout, so every text, colour and margin has to
		// be set before this line.
		mSubWayMarkerBitmap = BitmapDescriptorFactory.fromView(mSubWayMarkerContentView);
		// Position and z-index are read at this point, so setShowMarkerLatLng and setMarkerZIndex
		// have to be called before this method.
		mSubWayStationMarkerOptions = new MarkerOptions().position(mSubWayMarkerLatLng)
		  .icon(mSubWayMarkerBitmap).zIndex(mSubWayMarkerZIndex);
		//添加到地图标注，并返回当前marker；
		mSubWayStationMarker = (Marker)mSubWayStationMarkerBaiduMap.addOverlay(mSubWayStationMarkerOptions) ;
		
	}
	@Override
	public HouseSubWayStationEntity getOperationHouseEntity() {
		return mSubWayStationEntity;
	}

	@Override
	public Marker getHouseMarker() {
		return mSubWayStationMarker ;
	}

	@Override
	public void setOperationHouseEntity(HouseSubWayStationEntity entity) {
		mSubWayStationEntity = entity ;
		
	}
	/**
	 * Builds a fresh layout from the current entity on every call. Neither the stored bitmap nor
	 * the marker is changed, so the caller decides where the returned bitmap goes.
	 */
	@Override
	public BitmapDescriptor getSelectedMarkerBitmap() {
		LinearLayout districtLayout = new LinearLayout(mContext) ;
		districtLayout.setBackgroundResource(R.drawable.map_station_selection_marker);
		districtLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView DistrictNameContent = new TextView(mContext) ;
		TextView DistrictHouseCounterContent = new TextView(mContext) ;
		DistrictNameContent.setMaxEms(4);
		DistrictNameContent.setGravity(Gravity.CENTER);
		DistrictNameContent.setTextSize(12f);
		// Both lines turn white here, where the normal marker uses dark grey for the name and
		// orange-red for the count.
		DistrictNameContent.setTextColor(Color.parseColor("#ffffff")) ;
		DistrictHouseCounterContent.setTextSize(12f);
		DistrictHouseCounterContent.setTextColor(Color.parseColor("#ffffff")) ;
		DistrictNameContent.setText(mSubWayStationEntity.getSubWayStationName());
		DistrictHouseCounterContent.setText(mSubWayStationEntity.getSubWayHouseCounter() + "套");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.y6), 0, 0);
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLayoutParams.setMargins(0, 0, 0, 0);
		DistrictHouseCounterContent.setLayoutParams(layoutParams);
		DistrictNameContent.setLayoutParams(nameLayoutParams);
		districtLayout.addView(DistrictNameContent);
		districtLayout.addView(DistrictHouseCounterContent);
		districtLayout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL) ;
		return BitmapDescriptorFactory.fromView(districtLayout);
	}
}
