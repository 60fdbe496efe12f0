/*
 * Draws a subway line and its stations as map markers, with the houses counted at each station.
 * drawSubWayLineAndStation first searches the line through SubwayLineMgr. When that search
 * succeeds and a line entity has been set, it stores the line's centre and calls
 * getMarkerListRawData, whose controller answers in notifyVolleyResponse. That callback clears
 * non-subway markers, builds one station marker option per result, optionally toasts the total,
 * centres the map on the stored line centre, shows the markers and notifies the success listener.
 * Clicks are matched to stations by z-index, and clearMarkerList also removes the drawn line.
 */
package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayEntity;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayStationEntity;
import cn.caldetro.util.map.housefinder.options.SubWayStationMarkerOptions;
import cn.caldetro.util.map.housefinder.webcontroller.GetSubWayStationController;
import cn.caldetro.util.map.poisearch.PoiSearchParam;
import cn.caldetro.util.map.poisearch.SubwayLineMgr;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.map.MapAroundType;
import cn.caldetro.view.widget.map.MapManageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.HashMap;

public class SubWayStationMarkerManager extends AbstractHouseMarkerManager<HouseSubWayStationEntity> 
	implements AbstractVolleyController.IVolleyControllListener<ArrayList<HouseSubWayStationEntity>, String>{
	
	private IResponseMarkerClickListener<HouseSubWayStationEntity> mIMarkerClickListener = null;
	private GetSubWayStationController mSubWayStationController = null;
	
	private MapManageView mMapManageView = null;
	private CaldeTroUnitedMarkerMgr mMarkerMgr = null;
	
	/**
	 * Built in the constructor with the same marker map that the station options receive; its
	 * search listener is replaced on each drawSubWayLineAndStation call.
	 */
	private SubwayLineMgr mSubwayLineMgr = null;
	/**
	 * Must be set before the line search finishes, because the search callback fetches stations
	 * only when this is non-null.
	 */
	private HouseSubWayEntity mHouseSubWayEntity = null;
	
	/**
	 * Centre of the last successfully searched line. It persists, so a later response reuses it
	 * even when the stations were fetched directly through getMarkerListRawData.
	 */
	private LatLng mSubWayLineLatLng = null;
	
	/**
	 * Only drawSubWayLineAndStation changes this flag, so it stays true until that method is
	 * called.
	 */
	private boolean mShowHouseCounter = true;
	
	//回调接口
	public interface INotifyGetResponseSuccess{

		/**
		 * Called at the end of every notifyVolleyResponse, after the markers are shown, even when
		 * the result is null or empty.
		 */
		void notifyGetResultSuccess();
	}
	
	private INotifyGetResponseSuccess mNotifyGetResponseListener = null;
	
	public SubWayStationMarkerManager(Context context, BaiduMap baiduMap, MapManageView pMapManageView, CaldeTroUnitedMarkerMgr pMarkerMgr){
		super(context, baiduMap);
		mMapManageView = pMapManageView;
		mMarkerMgr = pMarkerMgr;
		mSubwayLineMgr = new SubwayLineMgr(mContext, mHouseMarkerMap);
	}
	
	public void setResponseSuccessListener(INotifyGetResponseSuccess pListener){
		mNotifyGetResponseListener = pListener;
	}
	
	public void removeResponseSuccessListener(){
		mNotifyGetResponseListener = null;
	}
	
	public INotifyGetResponseSuccess getNotifyGetResponseSuccess(){
		return mNotifyGetResponseListener;
	}
	
	public void setHouseSubWayEntity(HouseSubWayEntity pHouseSubWayEntity){
		mHouseSubWayEntity = pHouseSubWayEntity;
	}
	
	public HouseSubWayEntity getHouseSubWayEntity(){
		return mHouseSubWayEntity;
	}

	public IResponseMarkerClickListener<HouseSubWayStationEntity> getResponseMarkerClickListener() {
		return mIMarkerClickListener;
	}

	public void setResponseMarkerClickListener(IResponseMarkerClickListener<HouseSubWayStationEntity> pIMarkerClickListener){
		mIMarkerClickListener = pIMarkerClickListener;
	}

	@Override
	public boolean processHouseMarkerClick(Marker pMarker) {
		mSelectedMarkerOption = null;
		for (IHouseMarkerOption<HouseSubWayStationEntity> houseMarkerOption : mHouseMarkerList){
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
		mSubWayStationController = new GetSubWayStationController(mContext, pParamMap, this);
		mSubWayStationController.postVolleyRequest(false);
	}
	
	public void drawSubWayLineAndStation(final HashMap<String, String> pParamMap, final String pCityName,
										 String pSubWayName, boolean pShowHouseCount){
		mShowHouseCounter = pShowHouseCount;
		mSubwayLineMgr.setListener(new SubwayLineMgr.SearchSubwayListener() {
			
			@Override
			public void onGetSubwayResult(boolean pIsOk, BusLineResult pBusLineResult, SubwayLineMgr pSubWayLineMgr) {
				if (mHouseSubWayEntity != null && pIsOk){
					mSubWayLineLatLng = pSubWayLineMgr.getCenter();
					getMarkerListRawData(pParamMap);
				}
			}
		});
		
		mSubwayLineMgr.searchSubwayLine(new PoiSearchParam(pCityName, pSubWayName, MapAroundType.SUBWAY_LINE));
	}

	@Override
	public void notifyVolleyResponse(ArrayList<HouseSubWayStationEntity> pResult, String pStatusCode) {
		int totalHouseCounter = 0;
		
		// Markers other than subway ones are cleared first, even when the result turns out to be
		// empty.
		mMarkerMgr.clearBaiduMarkerButSubway();
		if (null != pResult && pResult.size() > 0 ){
			for (HouseSubWayStationEntity subWayStationEntity : pResult){
				SubWayStationMarkerOptions subWayStationOption = new SubWayStationMarkerOptions(mContext, mHouseMarkerMap);
				// The list position becomes the z-index, so stations get 0, 1 and 2 in order,
				// unlike the 1000-based community indices.
				subWayStationOption.setMarkerZIndex(pResult.indexOf(subWayStationEntity));
				subWayStationOption.setOperationHouseEntity(subWayStationEntity);
				subWayStationOption.setShowMarkerLatLng(new LatLng(subWayStationEntity.getSubWayStationLat(), subWayStationEntity.getSubWayStationLong()));
				
				addHouseMarkerOption(subWayStationOption);
				
				totalHouseCounter += subWayStationEntity.getSubWayHouseCounter();
			}
		}
		
		if (mShowHouseCounter){
			CustomerToast.makeText(mContext, String.format(mContext.getString(R.string.map_house_counter), totalHouseCounter + ""), 1
					, mContext.getResources().getDimensionPixelSize(R.dimen.y250)).show();
		}
		
		// The map moves only when stations came back and a line centre has been recorded, at zoom
		// level 13; otherwise it stays where it is.
		if (null != pResult && pResult.size() > 0 && mSubWayLineLatLng != null){
			
			mMapManageView.showWithZoneLevel(mSubWayLineLatLng.latitude, mSubWayLineLatLng.longitude, 13);
			mMarkerMgr.setPoiSearchLat(mSubWayLineLatLng.latitude);
			mMarkerMgr.setPoiSearchLong(mSubWayLineLatLng.longitude);
		}
		
		processShowMarkerList();
		
		if (mNotifyGetResponseListener != null){
			mNotifyGetResponseListener.notifyGetResultSuccess();
		}
	}
	
	@Override
	public void clearMarkerList() {
		// The base clearing runs first, then the line drawn by the search is also removed from the
		// map.
		super.clearMarkerList();
		
		if (mSubwayLineMgr != null){
			mSubwayLineMgr.clearLineFromMap();
		}
	}
}
