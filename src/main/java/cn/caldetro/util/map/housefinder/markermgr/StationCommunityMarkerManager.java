/*
 * Shows housing communities around a subway station as map markers and reports their total house
 * count. getMarkerListRawData starts a request whose controller calls back notifyVolleyResponse on
 * this manager. That callback clears the shared map markers except subway ones and builds one
 * marker option per community. It then centres the map on the station and hands that point to the
 * united manager as its search centre. Clicks are resolved in processHouseMarkerClick by matching
 * the z-indices assigned in the callback, then forwarded to the click listener.
 */
package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayStationEntity;
import cn.caldetro.util.map.housefinder.options.HouseCommunityMarkerOptions;
import cn.caldetro.util.map.housefinder.webcontroller.GetStationCommunityController;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.map.MapManageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class StationCommunityMarkerManager extends
		AbstractHouseMarkerManager<HouseCommunityEntity> implements
		AbstractVolleyController.IVolleyControllListener<ArrayList<HouseCommunityEntity>, String> {

    public static final String PARAM_INSTANCE_CODE = "instanceCode";

	private IResponseMarkerClickListener<HouseCommunityEntity> mIMarkerClickListener = null;
	/**
	 * Station the map centres on after a response; it stays null with the shorter constructor
	 * until the setter is called or a non-empty response fills it from the first community.
	 */
	private HouseSubWayStationEntity mCurStationInfo = null;
    private GetStationCommunityController mGetCommunityListController = null;
	
	private MapManageView mMapManageView = null;
	
	private CaldeTroUnitedMarkerMgr mUnitedMarkerMgr = null;
	
	public StationCommunityMarkerManager(Context context, BaiduMap baiduMap,
										 HouseSubWayStationEntity HouseDistrictEntity, MapManageView pMapManageView,
										 CaldeTroUnitedMarkerMgr pUnitedMarkerMgr){
		super(context, baiduMap);
		mCurStationInfo = HouseDistrictEntity;
		mMapManageView = pMapManageView;
		mUnitedMarkerMgr = pUnitedMarkerMgr;
	}
	
	/**
	 * Leaves the station unset, so the first non-empty response decides where the map is centred.
	 */
	public StationCommunityMarkerManager(Context context, BaiduMap baiduMap, MapManageView pMapManageView, CaldeTroUnitedMarkerMgr pUnitedMarkerMgr){
		super(context, baiduMap);
		mMapManageView = pMapManageView;
		mUnitedMarkerMgr = pUnitedMarkerMgr;
	}
	
	public void setHouseDistrictEntity(HouseSubWayStationEntity HouseDistrictEntity){
		mCurStationInfo = HouseDistrictEntity;
	}
	
	public HouseSubWayStationEntity getHouseDistrictEntity(){
		return mCurStationInfo;
	}

	public IResponseMarkerClickListener<HouseCommunityEntity> getResponseMarkerClickListener() {
		return mIMarkerClickListener;
	}

	public void setResponseMarkerClickListener(IResponseMarkerClickListener<HouseCommunityEntity> pIMarkerClickListener){
		mIMarkerClickListener = pIMarkerClickListener;
	}

	@Override
	public boolean processHouseMarkerClick(Marker pMarker) {
		mSelectedMarkerOption = null;
		for (IHouseMarkerOption<HouseCommunityEntity> houseMarkerOption : mHouseMarkerList){
			if (pMarker.getZIndex() == houseMarkerOption.getHouseMarker().getZIndex()){
				mSelectedMarkerOption = houseMarkerOption;
				break;
			}
		}
		
		if (null != mSelectedMarkerOption && null != mIMarkerClickListener){
			mIMarkerClickListener.notifyMarkerClick(mSelectedMarkerOption);
		}
		return false;
	}

	@Override
	public void getMarkerListRawData(HashMap<String, String> pParamMap) {
        // A new controller is created on each call with this object as its listener, so each
        // request ends in notifyVolleyResponse.
        mGetCommunityListController = new GetStationCommunityController(mContext,pParamMap, this);
        mGetCommunityListController.postVolleyRequest(false);
	}

	@Override
	public void notifyVolleyResponse(ArrayList<HouseCommunityEntity> pResult, String pStatusCode) {
		int totalHouseCounter = 0;
		
		// Existing markers are cleared before new ones are built, so a null or empty result still
		// clears them, leaving only subway markers.
		mUnitedMarkerMgr.clearBaiduMarkerButSubway();
		
		if (null != pResult && pResult.size() > 0){
			for (HouseCommunityEntity communityEntity : pResult){
				
				HouseCommunityMarkerOptions communityOption = new HouseCommunityMarkerOptions(mContext, mHouseMarkerMap);
				// Offsets the list position by 1000, so three communities get z-indices 1000, 1001
				// and 1002.
				communityOption.setMarkerZIndex(pResult.indexOf(communityEntity) + 1000);
				communityOption.setOperationHouseEntity(communityEntity);
				communityOption.setShowMarkerLatLng(new LatLng(communityEntity.getCommunityLat(), communityEntity.getCommunityLong()));
				
				totalHouseCounter += communityEntity.getCommunityHouseCounter();
				
				addHouseMarkerOption(communityOption);
			}
			
			// When no station was given, a new station entity is built from the first community's
			// coordinates, and later responses reuse that point because the field is no longer
			// null.
			if (mCurStationInfo == null && pResult != null && pResult.size() > 0){
				mCurStationInfo = new HouseSubWayStationEntity();
				mCurStationInfo.setSubWayStationLat(pResult.get(0).getCommunityLat());
				mCurStationInfo.setSubWayStationLong(pResult.get(0).getCommunityLong());
			}
		}
		
		// The toast is shown even for a null or empty result, then with a total of 0; for
		// communities holding 5 and 3 houses it reports 8.
		CustomerToast.makeText(mContext, String.format(mContext.getString(R.string.map_house_counter), totalHouseCounter + ""), 1
				, mContext.getResources().getDimensionPixelSize(R.dimen.y250)).show();
		
		if (mCurStationInfo != null){
			// Zoom level 15 is used with the station's coordinates, which also become the united
			// manager's search centre.
			mMapManageView.showWithZoneLevel(mCurStationInfo.getSubWayStationLat(), mCurStationInfo.getSubWayStationLong(), 15);
			mUnitedMarkerMgr.setPoiSearchLat(mCurStationInfo.getSubWayStationLat());
			mUnitedMarkerMgr.setPoiSearchLong(mCurStationInfo.getSubWayStationLong());
		}
		
		processShowMarkerList();
	}

}
