package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;
import android.widget.Toast;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;
import cn.caldetro.util.map.housefinder.entity.HouseDistrictEntity;
import cn.caldetro.util.map.housefinder.options.HouseCommunityMarkerOptions;
import cn.caldetro.util.map.housefinder.webcontroller.GetDistrictCommunityController;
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
 * @ClassName CommunityMarkerManager
 * @Description 显示小区的marker manager
 */
public class CommunityMarkerManager extends AbstractHouseMarkerManager<HouseCommunityEntity> 
implements AbstractVolleyController.IVolleyControllListener<ArrayList<HouseCommunityEntity>, String>{
	
	// the instance code request parameter;
	public static final String PARAM_INSTANCE_CODE = "instanceCode";
	
	// the click listener;
	private IResponseMarkerClickListener<HouseCommunityEntity> mIMarkerClickListener = null;

	// command info;
	private HouseDistrictEntity mCurHouseDistrictInfo = null;
	
	// command controller;
	private GetDistrictCommunityController mGetCommunityListController = null;
	
	// map view;
	private MapManageView mMapManageView = null;
	
	// united maanger;
	private CaldeTroUnitedMarkerMgr mUnitedMarkerMgr = null;
	
	/**
	 * @Title CommunityMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param houseDistrictInfo
	 */
	public CommunityMarkerManager(Context context, BaiduMap baiduMap, HouseDistrictEntity houseDistrictInfo, MapManageView mapManageView, CaldeTroUnitedMarkerMgr unitedMarkerMgr) {
		super(context, baiduMap);
		mCurHouseDistrictInfo = houseDistrictInfo;
		mMapManageView = mapManageView;
		mUnitedMarkerMgr = unitedMarkerMgr;
	}

	/**
	 * @Title CommunityMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param mapManageView
	 */
	public CommunityMarkerManager(Context context, BaiduMap baiduMap, MapManageView mapManageView, CaldeTroUnitedMarkerMgr unitedMarkerMgr) {
		// Leaves the district null, so the request goes out without an instanceCode and the center
		// is taken from the first result.
		super(context, baiduMap);
		mMapManageView = mapManageView;
		mUnitedMarkerMgr = unitedMarkerMgr;
	}
	
	/**
	 * @Title setHouseDistrictEntity
	 * @Description set the district info;
	 * @param houseDistrictEntity
	 */
	public void setHouseDistrictEntity(HouseDistrictEntity houseDistrictEntity) {
		mCurHouseDistrictInfo = houseDistrictEntity;
	}
	
	/**
	 * @Title getHouseDistrictEntity
	 * @Description get the house district entity;
	 * @return
	 */
	public HouseDistrictEntity getHouseDistrictEntity() {
		return mCurHouseDistrictInfo;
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
			
			// Matching is by z-index only. Options here start at 1000, below the 10000 of
			// AroundMarkerManager, so the ranges stay apart while a response holds fewer than 9000
			// communities.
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
	 * @Description request the community list of the district;
	 * @param paramMap
	 */
	@Override
	public void getMarkerListRawData(HashMap<String, String> paramMap) {
		// update param map;
		if (mCurHouseDistrictInfo != null) {
			// Writes into the caller's map. Without a district the map is sent as given.
			paramMap.put(PARAM_INSTANCE_CODE, mCurHouseDistrictInfo.getHouseDistrictCode());
		}
		
		// get the community list controller;
		mGetCommunityListController = new GetDistrictCommunityController(mContext, paramMap, this);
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
		
		// Sum of house counts over all communities. It stays 0 for a null or empty response, and
		// the toast below still shows it.
		int houseCounter = 0;
		// check the result;
		if (resultData != null && resultData.size() > 0) {
			// process the result data, add the information;
			for (HouseCommunityEntity curCommunityEntity : resultData) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				HouseCommunityMarkerOptions commandMapOption = new HouseCommunityMarkerOptions(mContext, mHouseMarkerMap);
				// The first community gets 0 + 1000 = 1000 and the sixth gets 1005. indexOf
				// returns the first equal entry, so equal entities share a z-index.
				commandMapOption.setMarkerZIndex(resultData.indexOf(curCommunityEntity) + 1000);
				commandMapOption.setOperationHouseEntity(curCommunityEntity);
				commandMapOption.setShowMarkerLatLng(new LatLng(curCommunityEntity.getCommunityLat(),
						curCommunityEntity.getCommunityLong()));
				houseCounter = houseCounter + curCommunityEntity.getCommunityHouseCounter();
				addHouseMarkerOption(commandMapOption);
			}
			
			// check district entity;
			if (mCurHouseDistrictInfo == null && resultData != null && resultData.size() > 0) {
				// construct the district entity;
				mCurHouseDistrictInfo = new HouseDistrictEntity();
				// Only when no district was set does the first community's instance coordinates
				// become the center. The entity is kept, so later responses reuse this center
				// instead of taking a new one.
				mCurHouseDistrictInfo.setDistrictLat(resultData.get(0).getInstanceLat());
				mCurHouseDistrictInfo.setDistrictLong(resultData.get(0).getInstanceLong());
			}
		}
		
		// show the toast;
		String toastContent = String.format(mContext.getString(R.string.map_house_counter), ""+houseCounter);
		// Shown on every response, including an empty one.
		CustomerToast counterToast = CustomerToast.makeText(mContext, toastContent, Toast.LENGTH_LONG, 
				mContext.getResources().getDimensionPixelSize(R.dimen.y250));
		counterToast.show();
		
		// clear the map;
		mHouseMarkerMap.clear();
		
		// center map to the district;
		if (mCurHouseDistrictInfo != null) {
			// Skipped when the district is still null, which means an empty response with no
			// district set. In that case the map is not moved here.
			mMapManageView.showWithZoneLevel(mCurHouseDistrictInfo.getDistrictLat(), mCurHouseDistrictInfo.getDistrictLong(), 15.0F);
			// set search center location;
			mUnitedMarkerMgr.setPoiSearchLat(mCurHouseDistrictInfo.getDistrictLat());
			// The POI search center follows the same point the map was centered on.
			mUnitedMarkerMgr.setPoiSearchLong(mCurHouseDistrictInfo.getDistrictLong());
		}
		
		// start show marker list;
		processShowMarkerList();
	}
}
