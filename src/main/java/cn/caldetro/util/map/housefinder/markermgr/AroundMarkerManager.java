package cn.caldetro.util.map.housefinder.markermgr;

import android.content.Context;

import cn.caldetro.entity.MapAroundEntity;
import cn.caldetro.util.map.housefinder.AbstractHouseMarkerManager;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.IResponseMarkerClickListener;
import cn.caldetro.util.map.housefinder.options.HouseAroundMarkerOptions;
import cn.caldetro.util.map.poisearch.IPoiSearchResultListener;
import cn.caldetro.util.map.poisearch.PoiSearchParam;
import cn.caldetro.util.map.poisearch.PoiSearchRequestMgr;
import cn.caldetro.util.map.poisearch.PoiSearchResult;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName AroundMarkerManager
 * @Description 查看周边信息的marker manager
 */
public class AroundMarkerManager extends AbstractHouseMarkerManager<MapAroundEntity> {

	// the click listener;
	private IResponseMarkerClickListener<MapAroundEntity> mIMarkerClickListener = null;

	// command info;
	private PoiSearchParam mCurPoiSearchInfo = null;
	
	// ploi search maanger;
	private PoiSearchRequestMgr mPoiSearchRequestMgr = null;
	
	// united maanger;
	private CaldeTroUnitedMarkerMgr mUnitedMarkerMgr = null;
	
	/**
	 * @Title AroundMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 */
	public AroundMarkerManager(Context context, BaiduMap baiduMap, CaldeTroUnitedMarkerMgr unitedMarkerMgr) {
		super(context, baiduMap);
		// The listener field is initialized before this constructor body runs, even though it is
		// declared further down, so the request manager receives a non-null listener.
		mPoiSearchRequestMgr = new PoiSearchRequestMgr(mPoiSearchListener);
		mUnitedMarkerMgr = unitedMarkerMgr;
	}
	
	/**
	 * @Title AroundMarkerManager
	 * @Description constructor
	 * @param context
	 * @param baiduMap
	 * @param poiSearchEntity
	 */
	public AroundMarkerManager(Context context, BaiduMap baiduMap, PoiSearchParam poiSearchEntity, CaldeTroUnitedMarkerMgr unitedMarkerMgr) {
		super(context, baiduMap);
		// May be null; getMarkerListRawData passes whatever is set here straight to the search
		// task.
		mCurPoiSearchInfo = poiSearchEntity;
		mPoiSearchRequestMgr = new PoiSearchRequestMgr(mPoiSearchListener);
		mUnitedMarkerMgr = unitedMarkerMgr;
	}
	
	/**
	 * @Title setPoiSearchEntity
	 * @Description set search info;
	 * @param poiSearchParam
	 */
	public void setPoiSearchEntity(PoiSearchParam poiSearchParam) {
		mCurPoiSearchInfo = poiSearchParam;
	}
	
	/**
	 * @Title getPoiSearchEntity
	 * @Description get poi search entity
	 * @return
	 */
	public PoiSearchParam getPoiSearchEntity() {
		return mCurPoiSearchInfo;
	}

	/**
	 * @Title getResponseMarkerClickListener
	 * @Description get marker click listener;
	 * @return the mIMarkerClickListener
	 */
	public IResponseMarkerClickListener<MapAroundEntity> getResponseMarkerClickListener() {
		return mIMarkerClickListener;
	}

	/**
	 * @Title setResponseMarkerClickListener
	 * @Description set the marker click listener;
	 * @param markerClickListener the mIMarkerClickListener to set
	 */
	public void setResponseMarkerClickListener(
			IResponseMarkerClickListener<MapAroundEntity> markerClickListener) {
		this.mIMarkerClickListener = markerClickListener;
	}

	/**
	 * @Title processHouseMarkerClick
	 * @Description process the house marker click;
	 * @return
	 */
	@Override
	public boolean processHouseMarkerClick(Marker clickMarker) {
		// reset selected marker option;
		mSelectedMarkerOption = null;
		
		for (IHouseMarkerOption<MapAroundEntity> commandMapMarkerOption : mHouseMarkerList) {
			Marker curComMarker = commandMapMarkerOption.getHouseMarker();
			
			// Markers are matched by z-index alone, so each option needs a z-index no other marker
			// in the list shares. This manager's options start at 10000.
			if (clickMarker.getZIndex() == curComMarker.getZIndex()) {
				mSelectedMarkerOption = commandMapMarkerOption;
				break;
			}
		}
		
		// response the click event;
		if (mSelectedMarkerOption != null && mIMarkerClickListener != null) {
			mIMarkerClickListener.notifyMarkerClick(mSelectedMarkerOption);
		}

		// Returns false whether or not a matching marker was found and the listener notified.
		return false;
	}

	/**
	 * @Title getMarkerListRawData
	 * @Description get marker list raw data;
	 * @param paramMap
	 */
	@Override
	public void getMarkerListRawData(HashMap<String, String> paramMap) {
		// clear the data list;
		clearMarkerList();
		
		// add the poi search task;
		mPoiSearchRequestMgr.addPoiSearchTask(mCurPoiSearchInfo);
		
		// execute the search task;
		mPoiSearchRequestMgr.executePoiSearch();
	}

	/**
	 * the poi search listener;
	 */
	private IPoiSearchResultListener mPoiSearchListener = new IPoiSearchResultListener() {
		
		@Override
		public void notifyPoiSearchResult(PoiSearchResult result) {
			// get the around list;
			ArrayList<MapAroundEntity> aroundList = result.getMapAroundEntityList();
			// A null list throws here. An empty one adds no options but still reaches
			// processShowMarkerList.
			for (MapAroundEntity curAroundEntity : aroundList) {
				HouseAroundMarkerOptions aroundOption = new HouseAroundMarkerOptions(mContext, mHouseMarkerMap);
				// indexOf finds the first equal entry, so equal entities share a z-index and a
				// click resolves to the first of them. The third entry gets 2 + 10000 = 10002.
				aroundOption.setMarkerZIndex(aroundList.indexOf(curAroundEntity) + 10000);
				aroundOption.setOperationHouseEntity(curAroundEntity);
				addHouseMarkerOption(aroundOption);
			}
			
			// start show marker list;
			processShowMarkerList();
		}
	};
}
