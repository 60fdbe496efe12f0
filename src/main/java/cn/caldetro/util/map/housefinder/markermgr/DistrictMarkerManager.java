package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;
import android.widget.Toast;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.entity.HouseDistrictEntity;
import cn.caldetro.util.map.housefinder.entity.HouseZoneEntity;
import cn.caldetro.util.map.housefinder.options.HouseDistrictMarkerOptions;
import cn.caldetro.util.map.housefinder.webcontroller.GetZoneDistrictController;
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
 * @ClassName DistrictMarkerManager
 * @Description 显示区县的marker manager
 */
public class DistrictMarkerManager extends AbstractHouseMarkerManager<HouseDistrictEntity> 
implements AbstractVolleyController.IVolleyControllListener<ArrayList<HouseDistrictEntity>, String>{
	
	// the area code;
	public static final String PARAM_ZONE_CODE = "areaCode";
	
	// the click listener;
	private IResponseMarkerClickListener<HouseDistrictEntity> mIMarkerClickListener = null;

	// command info;
	private HouseZoneEntity mCurHouseZoneInfo = null;
	
	// command controller;
	private GetZoneDistrictController mGetZoneDistrictController = null;
	
	// map view;
	private MapManageView mMapManageView = null;
	
	// caldetro marker manager;
	private CaldeTroUnitedMarkerMgr mCaldeTroMarkerMgr = null;
		
	/**
	 * @Title DistrictMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param houseZoneEntity
	 */
	public DistrictMarkerManager(Context context, BaiduMap baiduMap, HouseZoneEntity houseZoneEntity, MapManageView mapManageView, CaldeTroUnitedMarkerMgr caldetroMarkerMgr) {
		super(context, baiduMap);
		mCurHouseZoneInfo = houseZoneEntity;
		mMapManageView = mapManageView;
		mCaldeTroMarkerMgr = caldetroMarkerMgr;
	}

	/**
	 * @Title DistrictMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param mapManageView
	 */
	public DistrictMarkerManager(Context context, BaiduMap baiduMap, MapManageView mapManageView, CaldeTroUnitedMarkerMgr caldetroMarkerMgr) {
		// Leaves the zone null, so the request is sent without an areaCode and the center comes
		// from the first district returned.
		super(context, baiduMap);
		mMapManageView = mapManageView;
		mCaldeTroMarkerMgr = caldetroMarkerMgr;
	}
	
	/**
	 * @Title setHouseZoneEntity
	 * @Description set the zone info;
	 * @param houseZoneEntity
	 */
	public void setHouseZoneEntity(HouseZoneEntity houseZoneEntity) {
		mCurHouseZoneInfo = houseZoneEntity;
	}
	
	/**
	 * @Title getHouseZoneEntity
	 * @Description get the house zone entity;
	 * @return
	 */
	public HouseZoneEntity getHouseZoneEntity() {
		return mCurHouseZoneInfo;
	}

	/**
	 * @Title getResponseMarkerClickListener
	 * @Description get marker click listener;
	 * @return the mIMarkerClickListener
	 */
	public IResponseMarkerClickListener<HouseDistrictEntity> getResponseMarkerClickListener() {
		return mIMarkerClickListener;
	}

	/**
	 * @Title setResponseMarkerClickListener
	 * @Description set the marker click listener;
	 * @param markerClickListener the mIMarkerClickListener to set
	 */
	public void setResponseMarkerClickListener(
			IResponseMarkerClickListener<HouseDistrictEntity> markerClickListener) {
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
		
		for (IHouseMarkerOption<HouseDistrictEntity> commandMapMarkerOption : mHouseMarkerList) {
			Marker curComMarker = commandMapMarkerOption.getHouseMarker();
			
			// Matching is by z-index only. Districts use 100 and up, which stays below the
			// community range at 1000 while a response holds fewer than 900 districts.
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
	 * @Description get the raw data;
	 * @param paramMap
	 */
	@Override
	public void getMarkerListRawData(HashMap<String, String> paramMap) {
		// update param map;
		if (mCurHouseZoneInfo != null) {
			// Writes the zone code into the caller's map. With no zone the map is sent as given.
			paramMap.put(PARAM_ZONE_CODE, mCurHouseZoneInfo.getHouseZoneCode());
		}
		
		// get the district list controller;
		mGetZoneDistrictController = new GetZoneDistrictController(mContext, paramMap, this);
		// START;
		mGetZoneDistrictController.postVolleyRequest(false);
	}

	/**
	 * @Title notifyVolleyResponse
	 * @Description volley listener;
	 * @param resultData
	 * @param status
	 */
	@Override
	public void notifyVolleyResponse(ArrayList<HouseDistrictEntity> resultData, String status) {
		// reset maanger info;
		mCaldeTroMarkerMgr.clearBaiduMarkerList();
		
		// Total of district house counts. It is 0 for a null or empty response and is still shown
		// in the toast.
		int houseCounter = 0;
		// check the result;
		if (resultData != null && resultData.size() > 0) {
			
			// process the result data, add the information;
			for (HouseDistrictEntity curDistrictEntity : resultData) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				HouseDistrictMarkerOptions commandMapOption = new HouseDistrictMarkerOptions(mContext, mHouseMarkerMap);
				// The fourth district gets 3 + 100 = 103. Equal entities share the index of the
				// first one found by indexOf.
				commandMapOption.setMarkerZIndex(resultData.indexOf(curDistrictEntity) + 100);
				commandMapOption.setOperationHouseEntity(curDistrictEntity);
				commandMapOption.setShowMarkerLatLng(new LatLng(curDistrictEntity.getDistrictLat(),
						curDistrictEntity.getDistrictLong()));
				houseCounter = houseCounter + curDistrictEntity.getDistrictHouseCounter();
				addHouseMarkerOption(commandMapOption);
			}
			
			// check zone entity;
			if (mCurHouseZoneInfo == null && resultData != null && resultData.size() > 0) {
				// construct the zone entity;
				mCurHouseZoneInfo = new HouseZoneEntity();
				// Only when no zone was set do the first district's zone coordinates become the
				// center. They are reused by later responses because the entity is kept.
				mCurHouseZoneInfo.setZoneMapLat(resultData.get(0).getZoneLat());
				mCurHouseZoneInfo.setZoneMapLong(resultData.get(0).getZoneLong());
			}
		}
		
		// show the toast;
		String toastContent = String.format(mContext.getString(R.string.map_house_counter), ""+houseCounter);
		CustomerToast counterToast = CustomerToast.makeText(mContext, toastContent, Toast.LENGTH_LONG,
				mContext.getResources().getDimensionPixelSize(R.dimen.y250));
		counterToast.show();
		
		// clear the map;
		mHouseMarkerMap.clear();
		
		// center map to the zone;
		if (resultData != null && resultData.size() > 0) {
			// Unlike CommunityMarkerManager, centering here also needs a non-empty response. An
			// empty one leaves the map and the search center untouched even when a zone is set.
			if (mCurHouseZoneInfo != null) {
				// Zone view uses zoom level 13, against 15 for communities and nearby results.
				mMapManageView.showWithZoneLevel(mCurHouseZoneInfo.getZoneMapLat(), mCurHouseZoneInfo.getZoneMapLong(), 13.0F);
				
				// set manager search center location;
				mCaldeTroMarkerMgr.setPoiSearchLat(mCurHouseZoneInfo.getZoneMapLat());
				mCaldeTroMarkerMgr.setPoiSearchLong(mCurHouseZoneInfo.getZoneMapLong());
			}
		}
		
		// start show marker list;
		processShowMarkerList();
	}
}
