/*
 * Shows a city's zones as map markers with their house counts. getMarkerListRawData sends a
 * request whose controller calls notifyVolleyResponse on this manager. That callback clears the
 * markers through the united manager, builds one zone marker option per result, toasts the total
 * count, centres the map on the city and shows the markers. processHouseMarkerClick matches a
 * clicked marker back to its zone by z-index and passes it to the click listener.
 */
package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.entity.HouseZoneEntity;
import cn.caldetro.util.map.housefinder.options.HouseZoneMarkerOptions;
import cn.caldetro.util.map.housefinder.webcontroller.GetCityZoneController;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.map.MapManageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class ZoneMarkerManager extends AbstractHouseMarkerManager<HouseZoneEntity> 
	implements AbstractVolleyController.IVolleyControllListener<ArrayList<HouseZoneEntity>, String>{
	
	private IResponseMarkerClickListener<HouseZoneEntity> mIMarkerClickListener = null;
	private GetCityZoneController mGetCityZoneController = null;
	
	private MapManageView mMapManageView = null;
	private CaldeTroUnitedMarkerMgr mMarkerMgr = null;
	
	public ZoneMarkerManager(Context context, BaiduMap baiduMap, MapManageView pMapManageView, CaldeTroUnitedMarkerMgr pMarkerMgr){
		super(context, baiduMap);
		
		mMapManageView = pMapManageView;
		mMarkerMgr = pMarkerMgr;
	}

	public IResponseMarkerClickListener<HouseZoneEntity> getResponseMarkerClickListener() {
		return mIMarkerClickListener;
	}

	public void setResponseMarkerClickListener(IResponseMarkerClickListener<HouseZoneEntity> pIMarkerClickListener){
		mIMarkerClickListener = pIMarkerClickListener;
	}

	@Override
	public boolean processHouseMarkerClick(Marker pMarker) {
		mSelectedMarkerOption = null;
		for (IHouseMarkerOption<HouseZoneEntity> houseMarkerOption : mHouseMarkerList){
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
		// Each call creates a fresh controller with this object as the listener, so the reply
		// arrives in notifyVolleyResponse.
		mGetCityZoneController = new GetCityZoneController(mContext, pParamMap, this);
		mGetCityZoneController.postVolleyRequest(false);
	}

	@Override
	public void notifyVolleyResponse(ArrayList<HouseZoneEntity> pResult, String pStatusCode) {
		int totalHouseCounter = 0;
		
		// Calls clearBaiduMarkerList rather than clearBaiduMarkerButSubway, which the other
		// managers use, and this happens before the result is checked.
		mMarkerMgr.clearBaiduMarkerList();
		if (null != pResult && pResult.size() > 0 ){
			for (HouseZoneEntity zoneEntity : pResult){
				HouseZoneMarkerOptions communityOption = new HouseZoneMarkerOptions(mContext, mHouseMarkerMap);
				// Zones get z-indices 0, 1, 2 in list order, which is what the click handler
				// compares.
				communityOption.setMarkerZIndex(pResult.indexOf(zoneEntity));
				communityOption.setOperationHouseEntity(zoneEntity);
				communityOption.setShowMarkerLatLng(new LatLng(zoneEntity.getZoneMapLat(), zoneEntity.getZoneMapLong()));
				
				addHouseMarkerOption(communityOption);
				
				totalHouseCounter += zoneEntity.getZoneHouseCounter();
			}
		}
		
		// The total is shown even when no zones came back, then as 0.
		CustomerToast.makeText(mContext, String.format(mContext.getString(R.string.map_house_counter), totalHouseCounter + ""), 1
				, mContext.getResources().getDimensionPixelSize(R.dimen.y250)).show();
		
		if (null != pResult && pResult.size() > 0){
			
			// Each zone carries city coordinates as well as its own. Only the first zone's city
			// point is read, and the map is centred there at zoom level 11, while each marker sits
			// at its zone's own point.
			HouseZoneEntity cityZoneEntity = pResult.get(0);
			
			mMapManageView.showWithZoneLevel(cityZoneEntity.getCityMapLat(), cityZoneEntity.getCityMapLong(), 11);
			mMarkerMgr.setPoiSearchLat(cityZoneEntity.getCityMapLat());
			mMarkerMgr.setPoiSearchLong(cityZoneEntity.getCityMapLong());
		}
		
		// Runs whether or not zones arrived, after the old markers were cleared.
		processShowMarkerList();
	}

}
