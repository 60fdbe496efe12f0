package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;
import android.widget.Toast;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;
import cn.caldetro.util.map.housefinder.entity.UserLocationEntity;
import cn.caldetro.util.map.housefinder.options.HouseCommunityMarkerOptions;
import cn.caldetro.util.map.housefinder.webcontroller.GetNearByCommunityController;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.map.MapManageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName NearByCommunityMarkerManager
 * @Description 显示附近小区的marker manager
 */
public class NearByCommunityMarkerManager extends AbstractHouseMarkerManager<HouseCommunityEntity> 
implements AbstractVolleyController.IVolleyControllListener<ArrayList<HouseCommunityEntity>, String>{
	
	// the user location lat & long
	public static final String PARAM_USER_LAT = "mapLat";
	public static final String PARAM_USER_LONG = "mapLong";
	
	// the click listener;
	private IResponseMarkerClickListener<HouseCommunityEntity> mIMarkerClickListener = null;

	// user info;
	private UserLocationEntity mCurUserLocation = null;
	
	// command controller;
	private GetNearByCommunityController mGetCommunityListController = null;
	
	// map view;
	private MapManageView mMapManageView = null;
	
	// united maanger;
	private CaldeTroUnitedMarkerMgr mUnitedMarkerMgr = null;
	
	/**
	 * @Title NearByCommunityMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param userLocationEntity
	 */
	public NearByCommunityMarkerManager(Context context, BaiduMap baiduMap, UserLocationEntity userLocationEntity, MapManageView mapManageView, CaldeTroUnitedMarkerMgr unitedMarkerMgr) {
		super(context, baiduMap);
		mCurUserLocation = userLocationEntity;
		mMapManageView = mapManageView;
		mUnitedMarkerMgr = unitedMarkerMgr;
	}

	/**
	 * @Title NearByCommunityMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param mapManageView
	 */
	public NearByCommunityMarkerManager(Context context, BaiduMap baiduMap, MapManageView mapManageView, CaldeTroUnitedMarkerMgr unitedMarkerMgr) {
		// Leaves the location null. setHouseDistrictEntity must be called before
		// getMarkerListRawData or notifyVolleyResponse, since both read it without a null check.
		super(context, baiduMap);
		mMapManageView = mapManageView;
		mUnitedMarkerMgr = unitedMarkerMgr;
	}
	
	/**
	 * @Title setHouseDistrictEntity
	 * @Description set the user location;
	 * @param locationEntity
	 */
	public void setHouseDistrictEntity(UserLocationEntity locationEntity) {
		// Sets the user location read by the request parameters and by the map centering.
		mCurUserLocation = locationEntity;
	}
	
	/**
	 * @Title getHouseDistrictEntity
	 * @Description get the user location;
	 * @return
	 */
	public UserLocationEntity getHouseDistrictEntity() {
		return mCurUserLocation;
	}

	/**
	 * @Title getResponseMarkerClickListener
	 * @Description get marker click listener;
	 * @return the mIMarkerClickListener
	 */
	public IResponseMarkerClickListener<HouseCommunityEntity> getResponseMarkerClickListener() {
		return mIMarkerClickListener;
	}

	/**
	 * @Title setResponseMarkerClickListener
	 * @Description set the marker click listener;
	 * @param markerClickListener the mIMarkerClickListener to set
	 */
	public void setResponseMarkerClickListener(
			IResponseMarkerClickListener<HouseCommunityEntity> markerClickListener) {
		this.mIMarkerClickListener = markerClickListener;
	}

	/**
	 * @Title processHouseMarkerClick
	 * @Description process the marker click;
	 * @param clickMarker
	 * @return
	 */
	@Override
	public boolean processHouseMarkerClick(Marker clickMarker) {
		// reset selected marker option;
		mSelectedMarkerOption = null;
		
		for (IHouseMarkerOption<HouseCommunityEntity> commandMapMarkerOption : mHouseMarkerList) {
			Marker curComMarker = commandMapMarkerOption.getHouseMarker();
			
			// Matching uses z-index only, so each option in this list needs its own value. The
			// range starts at 1000, as in CommunityMarkerManager.
			if (clickMarker.getZIndex() == curComMarker.getZIndex()) {
				mSelectedMarkerOption = commandMapMarkerOption;
				break;
			}
		}
		
		// response the click event;
		if (mSelectedMarkerOption != null && mIMarkerClickListener != null) {
			mIMarkerClickListener.notifyMarkerClick(mSelectedMarkerOption);
		}

		return false;
	}
	
	/**
	 * @Title getMarkerListRawData
	 * @Description request the communities near the user location;
	 * @param paramMap
	 */
	@Override
	public void getMarkerListRawData(HashMap<String, String> paramMap) {
		// update param map;
		paramMap.put(PARAM_USER_LONG, ""+mCurUserLocation.getLocationLong());
		// Both coordinates are sent in their decimal string form, taken from the same location
		// entity.
		paramMap.put(PARAM_USER_LAT, ""+mCurUserLocation.getLocationLat());
		
		// get the community list controller;
		mGetCommunityListController = new GetNearByCommunityController(mContext, paramMap, this);
		// START;
		mGetCommunityListController.postVolleyRequest(false);
	}

	/**
	 * @Title notifyVolleyResponse
	 * @Description volley listener;
	 * @param resultData
	 * @param status
	 */
	@Override
	public void notifyVolleyResponse(
			ArrayList<HouseCommunityEntity> resultData, String status) {
		// reset the united manager;
		mUnitedMarkerMgr.clearBaiduMarkerList();
		
		// Sum of community house counts. It is 0 for a null or empty response, which the toast
		// still reports.
		int houseCounter = 0;
		// check the result;
		if (resultData != null && resultData.size() > 0) {
			// process the result data, add the information;
			for (HouseCommunityEntity curCommunityEntity : resultData) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				HouseCommunityMarkerOptions commandMapOption = new HouseCommunityMarkerOptions(mContext, mHouseMarkerMap);
				// The first community gets 1000 and the tenth gets 1009. Equal entities share the
				// first index found by indexOf.
				commandMapOption.setMarkerZIndex(resultData.indexOf(curCommunityEntity) + 1000);
				commandMapOption.setOperationHouseEntity(curCommunityEntity);
				commandMapOption.setShowMarkerLatLng(new LatLng(curCommunityEntity.getCommunityLat(),
						curCommunityEntity.getCommunityLong()));
				houseCounter = houseCounter + curCommunityEntity.getCommunityHouseCounter();
				addHouseMarkerOption(commandMapOption);
			}
		}
		
		// show the toast;
		String toastContent = String.format(mContext.getString(R.string.map_house_counter), ""+houseCounter);
		CustomerToast counterToast = CustomerToast.makeText(mContext, toastContent, Toast.LENGTH_LONG,
				mContext.getResources().getDimensionPixelSize(R.dimen.y250));
		counterToast.show();
		
		// clear the map;
		mHouseMarkerMap.clear();
		
		// center map to the user;
		mMapManageView.showWithZoneLevel(mCurUserLocation.getLocationLat(), mCurUserLocation.getLocationLong(), 15.0F);
		// set the location to the united manager;
		mUnitedMarkerMgr.setPoiSearchLat(mCurUserLocation.getLocationLat());
		// The map and the search center always move to the user location, even for an empty
		// response. There is no fallback to result coordinates.
		mUnitedMarkerMgr.setPoiSearchLong(mCurUserLocation.getLocationLong());
		
		// start show marker list;
		processShowMarkerList();
	}
}
