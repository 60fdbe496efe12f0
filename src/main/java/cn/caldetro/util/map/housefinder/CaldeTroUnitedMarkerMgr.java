/*
 * Coordinates the house-finding map's marker layers: city zones, districts, communities, nearby
 * communities, subway stations, station communities and POI results, each drawn by its own marker
 * manager built in initMarkerManager. One filter map is shared with those managers and rewritten
 * by notifySelectItemList, which picks one layer to load by priority, and by
 * setStationMarkerForResult. Marker clicks come back through the listener fields, which record the
 * clicked entity, move the camera and load the next layer down, ending with a community popup.
 * zoomLevelChangeEnd moves up or down the layers as the user zooms, steered by mMarkerSearchType
 * and the stored zone and district entities.
 */
package cn.caldetro.util.map.housefinder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.MapAroundEntity;
import cn.caldetro.util.HouseTopMenuProcessor;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;
import cn.caldetro.util.map.housefinder.entity.HouseDistrictEntity;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayEntity;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayStationEntity;
import cn.caldetro.util.map.housefinder.entity.HouseZoneEntity;
import cn.caldetro.util.map.housefinder.entity.UserLocationEntity;
import cn.caldetro.util.map.housefinder.markermgr.AroundMarkerManager;
import cn.caldetro.util.map.housefinder.markermgr.CommunityMarkerManager;
import cn.caldetro.util.map.housefinder.markermgr.DistrictMarkerManager;
import cn.caldetro.util.map.housefinder.markermgr.NearByCommunityMarkerManager;
import cn.caldetro.util.map.housefinder.markermgr.StationCommunityMarkerManager;
import cn.caldetro.util.map.housefinder.markermgr.SubWayStationMarkerManager;
import cn.caldetro.util.map.housefinder.markermgr.ZoneMarkerManager;
import cn.caldetro.util.map.poisearch.PoiSearchParam;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.MapComplementWidget;
import cn.caldetro.view.widget.map.MapManageView;
import cn.caldetro.view.widget.popup.ListPopupUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the filter popup's selection listener, the community popup's dismiss listener and the
 * map view's zoom-end listener; all three callbacks change the same drill-down state held in the
 * fields below.
 */
public class CaldeTroUnitedMarkerMgr implements ListPopupUtil.PopupSelectListener, PopupWindow.OnDismissListener, MapManageView.IOnMapZoomLevelChangeListener {


	/**
	 * 周边房源Marker绘制管理器
	 */
	private AroundMarkerManager mAroundMarkerMgr = null;
	/**
	 * 当前地图加载的 楼盘Marker管理器
	 */
	private CommunityMarkerManager mCommunityMarkerMgr = null;
	/**
	 * 当前地图加载的 商圈Marker管理器
	 */
	private DistrictMarkerManager mDistrictMarkerMgr = null;
	/**
	 * 当前地图加载的 分区(行政区划)Marker管理器
	 */
	private ZoneMarkerManager mZoneMarkerMgr = null;
	/**
	 * 当前地图加载的 地铁站Markder管理器
	 */
	private SubWayStationMarkerManager mSubWayMarkerMgr = null;

	/**
	 * 地铁站 数据获取到后加载的楼盘Marker管理器
	 */
	private StationCommunityMarkerManager mStationCommuntiyMgr = null;
	/**
	 * 当前地图上加载的 附近楼盘Marker管理器
	 */
	private NearByCommunityMarkerManager mNearByMarkerMgr = null;

	private Context mContext = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * 弹出的Popup对话框
	 */
	private MapCommunityHouseWindow mCommunityHouseWindow = null;
	/**
	 * 弹出Popup时所需的锚点
	 */
	private View mCommunityAnchorView = null;
	/**
	 * 顶部菜单处理类
	 */
	private HouseTopMenuProcessor mTopMenuProcessor = null;


	/**
	 * Filter parameters sent with every layer request and handed to the community popup; the map
	 * is changed in place, so each load mode removes the keys of the other modes (area, areaCode,
	 * instanceCode, subway, subwayStation) before requesting.
	 */
	private HashMap<String, String> mHouseFilterParamMap = new HashMap<String, String>();

	/**
	 * 点击的分区数据实体
	 */
	private HouseZoneEntity mHouseZoneEntity = null;

	/**
	 * 点击的商圈数据实体
	 */
	private HouseDistrictEntity mHouseDistrictEntity = null;

	/**
	 * 点击的楼盘 数据实体
	 */
	private HouseCommunityEntity mHouseCommunityEntity = null;

	/**
	 * 点击的地铁线路 数据实体
	 */
	private HouseSubWayEntity mHouseSubWayEntity = null;

	/**
	 * 点击的地铁站 数据实体
	 */
	private HouseSubWayStationEntity mHouseSubWayStationEntity = null;

	/**
	 * Moves the camera through showWithZoneLevel and sends zoom-end callbacks; it must be set
	 * before initMarkerManager registers this object on it.
	 */
	private MapManageView mMapManageView = null;

	/**
	 * 地图Complement状态切换管理器(Button, Gallery)
	 */
	private MapComplementWidget mMapComplementWidget = null;

	/**
	 * 此前点击的楼盘Marker
	 */
	private IHouseMarkerOption<HouseCommunityEntity> mLastSelectedCommunityMarker = null;

	/**
	 * 此前点击的地铁站Marker
	 */
	private IHouseMarkerOption<HouseSubWayStationEntity> mLastSelectedStationMarker = null;

	/**
	 * 查询的纬度
	 */
	private double mPoiSearchLat = 0d;
	/**
	 * 查询的经度
	 */
	private double mPoiSearchLong = 0d;

	/**
	 * Layer the zoom handler treats as current; it stays null until a load method runs, and while
	 * it is null no branch of zoomLevelChangeEnd matches.
	 */
	private IMarkerSearchType mMarkerSearchType = null;
	/**
	 * Supplies the current city name used when drawing a subway line.
	 */
	private CityCache cityCache;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CaldeTroUnitedMarkerMgr(Context context, BaiduMap baiduMapObj, View anchorView, MapManageView mapView, MapComplementWidget widget) {
		// Fields are assigned before initMarkerManager because each manager is built with the
		// context, map and map view; the listener fields are already set by their initializers
		// here, since Java runs instance initializers before the constructor body.
		mContext = context;
		mBaiduMap = baiduMapObj;
		mCommunityAnchorView = anchorView;
		mMapManageView = mapView;
		mMapComplementWidget = widget;
		cityCache = new CityCache(context);

		initMarkerManager();
	}
	

	/**
	 * 设置选中的地铁站Marker，并加载该地铁站的楼盘Marker
	 * 
	 * @param option
	 */
	public void setStationMarkerForResult(IHouseMarkerOption<HouseSubWayStationEntity> option) {
		// The station's coordinates become the POI search point, readable through getPoiSearchLat
		// and getPoiSearchLong.
		mHouseSubWayStationEntity = option.getOperationHouseEntity();
		/** 存储地铁站的经纬度数据 */
		setPoiSearchLat(mHouseSubWayStationEntity.getSubWayStationLat());
		setPoiSearchLong(mHouseSubWayStationEntity.getSubWayStationLong());

		// Only one station shows as selected: the previous marker gets its normal icon back before
		// the new one gets the selected icon.
		if (null != mLastSelectedStationMarker) {
			mLastSelectedStationMarker.getHouseMarker().setIcon(mLastSelectedStationMarker.getShowMarkerBitmap());
		}
		mLastSelectedStationMarker = option;
		option.getHouseMarker().setIcon(option.getSelectedMarkerBitmap());
		mMapManageView.showWithZoneLevel(mHouseSubWayStationEntity.getSubWayStationLat(), mHouseSubWayStationEntity.getSubWayStationLong(), 15);
		// This type lasts only until getStationCommunityMarkerList below sets COMMUNITY_MARKER, so
		// later zooming is handled as a community layer.
		mMarkerSearchType = IMarkerSearchType.SUBWAY_COMMUNITY_MARKER;
		// Area, district and line filters are dropped so the station code is the only location
		// filter; for example {subway: L, area: A} becomes {subwayStation: S}.
		mHouseFilterParamMap.remove("area");
		mHouseFilterParamMap.remove("areaCode");
		mHouseFilterParamMap.remove("instanceCode");
		mHouseFilterParamMap.remove("subway");
		mHouseFilterParamMap.put("subwayStation", mHouseSubWayStationEntity.getSubWayStationCode());
		getStationCommunityMarkerList();
	}

	/**
	 * 存储查询的纬度
	 * 
	 * @param lat
	 */
	public void setPoiSearchLat(double lat) {
		mPoiSearchLat = lat;
	}

	public double getPoiSearchLat() {
		return mPoiSearchLat;
	}

	public void setPoiSearchLong(double pLong) {
		mPoiSearchLong = pLong;
	}

	public double getPoiSearchLong() {
		return mPoiSearchLong;
	}

	/**
	 * 设置顶部菜单 处理器
	 * 
	 * @param processor
	 */
	public void setTopMenuProcessor(HouseTopMenuProcessor processor) {
		mTopMenuProcessor = processor;
	}

	/**
	 * 获取 顶部菜单 处理器
	 * 
	 * @return
	 */
	public HouseTopMenuProcessor getTopMenuProcessor() {
		return mTopMenuProcessor;
	}

	/**
	 * Builds one manager per layer, each given this object, then wires their click listeners;
	 * registerListenerForManager must run after construction because it calls a method on every
	 * manager.
	 */
	public void initMarkerManager() {
		mSubWayMarkerMgr = new SubWayStationMarkerManager(mContext, mBaiduMap, mMapManageView, this);


		mAroundMarkerMgr = new AroundMarkerManager(mContext, mBaiduMap, this);
		mCommunityMarkerMgr = new CommunityMarkerManager(mContext, mBaiduMap, mMapManageView, this);
		mDistrictMarkerMgr = new DistrictMarkerManager(mContext, mBaiduMap, mMapManageView, this);
		mZoneMarkerMgr = new ZoneMarkerManager(mContext, mBaiduMap, mMapManageView, this);
		mNearByMarkerMgr = new NearByCommunityMarkerManager(mContext, mBaiduMap, mMapManageView, this);

		mStationCommuntiyMgr = new StationCommunityMarkerManager(mContext, mBaiduMap, mMapManageView, this);
		registerListenerForManager();
		mMapManageView.setZoomLevelChangeListener(this);
	}

	/**
	 * 为每个管理器 注册对应的 监听器， 以确保绘制完整个Marker后可以进行 相关的点击响应事件
	 */
	public void registerListenerForManager() {
		// Community, nearby and station-community managers share one click listener, so they also
		// share mLastSelectedCommunityMarker and the community popup.
		mAroundMarkerMgr.setResponseMarkerClickListener(mResponseAroundListener);
		mCommunityMarkerMgr.setResponseMarkerClickListener(mResponseCommunityListener);
		mDistrictMarkerMgr.setResponseMarkerClickListener(mResponseDistrictListener);
		mZoneMarkerMgr.setResponseMarkerClickListener(mResponseZoneListener);
		mNearByMarkerMgr.setResponseMarkerClickListener(mResponseCommunityListener);
		mSubWayMarkerMgr.setResponseMarkerClickListener(mResponseSubWayStationListener);
		mStationCommuntiyMgr.setResponseMarkerClickListener(mResponseCommunityListener);
	}

	/**
	 * 开始从服务器获取分区(行政区划)的Marker详细集合信息
	 */
	public void getCityZoneMarkerList() {
		// Loads the top layer with the current filters; with ZONE_MARKER set, zooming past 13.5
		// later drills into a zone automatically.
		mMarkerSearchType = IMarkerSearchType.ZONE_MARKER;
		mZoneMarkerMgr.getMarkerListRawData(mHouseFilterParamMap);
	}

	/**
	 * 获取指定分区的 商圈Marker集合数据
	 * 
	 * @param entity
	 */
	public void getZoneDistrictMarkerList(HouseZoneEntity entity) {
		// Called with null from the area filter and the zoom-out path; mHouseZoneEntity is then
		// cleared too, which makes zoomLevelChangeEnd stop at the district layer when zooming
		// below 13.
		mHouseZoneEntity = entity;
		mMarkerSearchType = IMarkerSearchType.DISTRICT_MARKER;
		mDistrictMarkerMgr.setHouseZoneEntity(entity);
		mDistrictMarkerMgr.getMarkerListRawData(mHouseFilterParamMap);
	}

	/**
	 * 获取楼盘列表集合的Marker集合
	 * 
	 * @param entity
	 */
	public void getDistrictCommunityMarkerList(HouseDistrictEntity entity) {
		// Unlike getZoneDistrictMarkerList this does not store the entity in mHouseDistrictEntity;
		// the click listener and zoom handler store it themselves before calling.
		mMarkerSearchType = IMarkerSearchType.COMMUNITY_MARKER;
		mCommunityMarkerMgr.setHouseDistrictEntity(entity);
		mCommunityMarkerMgr.getMarkerListRawData(mHouseFilterParamMap);
	}

	/**
	 * 获取选择了地铁站时的查询出的楼盘列表集合
	 */
	public void getStationCommunityMarkerList() {
		// Uses COMMUNITY_MARKER so the zoom handler treats station results like district
		// communities; mHouseSubWayStationEntity must already be set by setStationMarkerForResult.
		mMarkerSearchType = IMarkerSearchType.COMMUNITY_MARKER;
		mStationCommuntiyMgr.setHouseDistrictEntity(mHouseSubWayStationEntity);
		mStationCommuntiyMgr.getMarkerListRawData(mHouseFilterParamMap);
	}

	/**
	 * 获取得到所有周边房源的Marker列表
	 * 
	 * @param poiSearchParam
	 */
	public void getAroundMarkerList(PoiSearchParam poiSearchParam) {
		// Any open info window is hidden first; the request gets a new empty map, so house filters
		// never reach POI searches, and mMarkerSearchType is left unchanged.
		mBaiduMap.hideInfoWindow();
		mAroundMarkerMgr.setPoiSearchEntity(poiSearchParam);
		mAroundMarkerMgr.getMarkerListRawData(new HashMap<String, String>());
	}

	/**
	 * 获取得到附近找房的Marker列表
	 * 
	 * @param entity
	 */
	public void getNearByMarkerList(UserLocationEntity entity) {
		// Centers on the user at zoom 15 before requesting, and the location entity is handed to
		// the manager as its query target.
		mMapManageView.showWithZoneLevel(entity.getLocationLat(), entity.getLocationLong(), 15);
		mMarkerSearchType = IMarkerSearchType.NEARBY_MARKER;
		mNearByMarkerMgr.setHouseDistrictEntity(entity);
		mNearByMarkerMgr.getMarkerListRawData(mHouseFilterParamMap);
	}

	/**
	 * 清除周边房源的Marker列表
	 */
	public void clearAroundMarkerList() {
		// Also hides the info window, which mResponseAroundListener opens for an around marker.
		mBaiduMap.hideInfoWindow();
		mAroundMarkerMgr.clearMarkerList();
	}

	/*************************************
	 * 展现和本地或服务器获取数据完毕后的相关回调 *
	 *************************************/

	public void showCommunityWindow() {
		// A new window is built for each click from the current mHouseCommunityEntity and filter
		// map; the dismiss listener is set before show so onDismiss can restore the marker icon.
		mCommunityHouseWindow = new MapCommunityHouseWindow(mContext, mHouseCommunityEntity, mCommunityAnchorView, mHouseFilterParamMap);
		mCommunityHouseWindow.setOnDismissListener(this);
		mCommunityHouseWindow.initView();
		mCommunityHouseWindow.show();
	}

	/**
	 * 周边房源Marker点击响应事件
	 */
	private IResponseMarkerClickListener<MapAroundEntity> mResponseAroundListener = new IResponseMarkerClickListener<MapAroundEntity>() {

		@Override
		public void notifyMarkerClick(IHouseMarkerOption<MapAroundEntity> option) {
			// Clicking the info window only hides it.
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
				}
			};

			// Row of an empty spacer followed by the label, so the label is pushed right by the
			// spacer's x120 width.
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			TextView leftEmpty = new TextView(mContext);
			leftEmpty.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.x120));

			final TextView showText = new TextView(mContext);
			showText.setGravity(Gravity.CENTER_HORIZONTAL);
			showText.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.x186));
			showText.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.x26), mContext.getResources().getDimensionPixelSize(R.dimen.y22), mContext.getResources().getDimensionPixelSize(R.dimen.x26),
					mContext.getResources().getDimensionPixelSize(R.dimen.y14));

			showText.setBackgroundResource(R.drawable.map_community_uncheck_marker);

			showText.setText(option.getOperationHouseEntity().getName());
			showText.setTextSize(12);
			showText.setTextColor(Color.parseColor("#ffffff"));
			layout.addView(leftEmpty);
			layout.addView(showText);

			// The layout is rendered to a bitmap and shown at the marker's position, raised by the
			// y90 dimension as the info window's y offset.
			InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), option.getShowMarkerLatLng(), mContext.getResources().getDimensionPixelSize(R.dimen.y90), listener);
			mBaiduMap.showInfoWindow(mInfoWindow);

		}
	};

	/**
	 * 分区Marker点击响应事件
	 */
	private IResponseMarkerClickListener<HouseZoneEntity> mResponseZoneListener = new IResponseMarkerClickListener<HouseZoneEntity>() {

		@Override
		public void notifyMarkerClick(IHouseMarkerOption<HouseZoneEntity> option) {
			// A zone click drills down: that zone's district markers are requested and the camera
			// moves to zoom 13, where zoomLevelChangeEnd changes nothing for the district layer.
			mHouseZoneEntity = option.getOperationHouseEntity();
			getZoneDistrictMarkerList(mHouseZoneEntity);
			mMapManageView.showWithZoneLevel(mHouseZoneEntity.getZoneMapLat(), mHouseZoneEntity.getZoneMapLong(), 13f);
		}
	};

	/**
	 * 商圈Marker点击响应事件
	 */
	private IResponseMarkerClickListener<HouseDistrictEntity> mResponseDistrictListener = new IResponseMarkerClickListener<HouseDistrictEntity>() {

		@Override
		public void notifyMarkerClick(IHouseMarkerOption<HouseDistrictEntity> option) {
			// Stored here because getDistrictCommunityMarkerList does not store it, and both
			// zoomLevelChangeEnd and onDismiss read it; at zoom 15 the zoom handler no longer
			// treats the community layer as zoomed out.
			mHouseDistrictEntity = option.getOperationHouseEntity();
			getDistrictCommunityMarkerList(mHouseDistrictEntity);
			mMapManageView.showWithZoneLevel(mHouseDistrictEntity.getDistrictLat(), mHouseDistrictEntity.getDistrictLong(), 15f);
		}
	};

	/**
	 * 楼盘Marker点击响应事件
	 */
	private IResponseMarkerClickListener<HouseCommunityEntity> mResponseCommunityListener = new IResponseMarkerClickListener<HouseCommunityEntity>() {

		@Override
		public void notifyMarkerClick(IHouseMarkerOption<HouseCommunityEntity> option) {
			// Only one community marker shows as selected at a time across all three
			// community-type layers.
			if (null != mLastSelectedCommunityMarker) {
				mLastSelectedCommunityMarker.getHouseMarker().setIcon(mLastSelectedCommunityMarker.getShowMarkerBitmap());
			}
			mLastSelectedCommunityMarker = option;
			option.getHouseMarker().setIcon(option.getSelectedMarkerBitmap());

			mHouseCommunityEntity = option.getOperationHouseEntity();
			// The camera targets a point 0.0015 degrees south of the community at zoom 17, so the
			// marker sits above the map center while the popup is shown.
			mMapManageView.showWithZoneLevel(mHouseCommunityEntity.getCommunityLat() - 0.0015, mHouseCommunityEntity.getCommunityLong(), 17f);
			showCommunityWindow();
		}
	};

	/**
	 * 地铁站Marker点击响应事件
	 */
	private IResponseMarkerClickListener<HouseSubWayStationEntity> mResponseSubWayStationListener = new IResponseMarkerClickListener<HouseSubWayStationEntity>() {

		@Override
		public void notifyMarkerClick(IHouseMarkerOption<HouseSubWayStationEntity> option) {
			// A station click takes the same path as the automatic selection made after a station
			// filter.
			setStationMarkerForResult(option);
		}
	};

	/*************************
	 * 封装有关筛选的处理等 *
	 *************************/


	@Override
	public void notifySelectItemList(Map<String, String> selectMap, boolean isFromBack) {
		/**
		 * 清空原有的筛选参数，只保留非空且非"0"的新筛选值
		 */
		mHouseFilterParamMap.clear();

		// Example: {area: "", subway: "0", instanceCode: "d"} keeps only instanceCode, which then
		// selects the district-community branch.
		Set<Map.Entry<String, String>> mSet = selectMap.entrySet();
		for (Map.Entry<String, String> mapEntry : mSet) {
			if (TextUtils.isEmpty(mapEntry.getValue()) || "0".equals(mapEntry.getValue())) {
				continue;
			}
			mHouseFilterParamMap.put(mapEntry.getKey(), mapEntry.getValue());
		}

		/**
		 * 依次按 分区、商圈、地铁线、地铁站 的筛选条件加载对应的Marker，都未选中时加载分区Marker
		 */
		if (null != mHouseFilterParamMap) {
			Log.v("maptrace", "当前回调的参数  = " + mHouseFilterParamMap.toString());
			// Only the first non-empty code in the order area, instanceCode, subway, subwayStation
			// decides the layer; that branch removes the others from the map.
			String dcode = mHouseFilterParamMap.get("area");
			String districtCode = mHouseFilterParamMap.get("instanceCode");
			String subwayCode = mHouseFilterParamMap.get("subway");
			String subwayStationCode = mHouseFilterParamMap.get("subwayStation");

			if (!"0".equals(dcode) && !TextUtils.isEmpty(dcode)) {
				mHouseFilterParamMap.remove("area");
				mHouseFilterParamMap.remove("instanceCode");
				mHouseFilterParamMap.remove("subway");
				mHouseFilterParamMap.remove("subwayStation");
				// The area code moves from key area to areaCode before the district request, and
				// the zone entity is passed as null.
				mHouseFilterParamMap.put("areaCode", dcode);
				getZoneDistrictMarkerList(null);
			} else if (!"0".equals(districtCode) && !TextUtils.isEmpty(districtCode)) {
				// With both entities cleared, zooming below 13 on this community layer returns
				// early instead of climbing.
				mHouseDistrictEntity = null;
				mHouseZoneEntity = null;
				mHouseFilterParamMap.remove("area");
				mHouseFilterParamMap.remove("areaCode");
				mHouseFilterParamMap.remove("subway");
				mHouseFilterParamMap.remove("subwayStation");
				getDistrictCommunityMarkerList(null);
			} else if (!"0".equals(subwayCode) && !TextUtils.isEmpty(subwayCode)) {
				mHouseDistrictEntity = null;
				mHouseZoneEntity = null;
				// All layers, subway included, are cleared before the line is redrawn; the subway
				// key itself stays in the filter map.
				clearBaiduMarkerList();
				mMarkerSearchType = IMarkerSearchType.SUBWAY_MARKER;
				mHouseFilterParamMap.remove("area");
				mHouseFilterParamMap.remove("areaCode");
				mHouseFilterParamMap.remove("instanceCode");
				mHouseFilterParamMap.remove("subwayStation");

				mHouseSubWayEntity = new HouseSubWayEntity();
				mHouseSubWayEntity.setSubWayCode(subwayCode);
				// The line name comes from the top popup's stored keyword, so setTopMenuProcessor
				// must have been called before a subway filter arrives.
				mHouseSubWayEntity.setSubWayName(mTopMenuProcessor.getTopPopupUtil().getExtra("subway_keyword"));
				mSubWayMarkerMgr.setHouseSubWayEntity(mHouseSubWayEntity);
				mSubWayMarkerMgr.drawSubWayLineAndStation(mHouseFilterParamMap, cityCache.getCityEntity().getCityName(), mHouseSubWayEntity.getSubWayName(), true);

			} else if (!"0".equals(subwayStationCode) && !TextUtils.isEmpty(subwayStationCode)) {
				mHouseDistrictEntity = null;
				mHouseZoneEntity = null;
				// For a station filter the line key comes from the popup extra, not from
				// selectMap, and is written back as the subway filter so the whole line is drawn
				// first.
				String key = mTopMenuProcessor.getTopPopupUtil().getExtra("subway_key");
				Log.v("maptrace", "key = " + key);
				// 清空楼盘数据
				clearBaiduMarkerList();
				mMarkerSearchType = IMarkerSearchType.SUBWAY_MARKER;
				// 清空已有点赋值
				mHouseFilterParamMap.remove("area");
				mHouseFilterParamMap.remove("areaCode");
				mHouseFilterParamMap.remove("instanceCode");
				mHouseFilterParamMap.remove("subwayStation");
				// 重新赋值
				mHouseFilterParamMap.put("subway", key);
				// 绘制支线路图，添加回调,模拟一次选择站点
				mHouseSubWayEntity = new HouseSubWayEntity();
				mHouseSubWayEntity.setSubWayCode(key);
				mHouseSubWayEntity.setSubWayName(mTopMenuProcessor.getTopPopupUtil().getExtra("subway_keyword"));
				mSubWayMarkerMgr.setHouseSubWayEntity(mHouseSubWayEntity);
				// Drawn with the last flag false, unlike the line-only branch above.
				mSubWayMarkerMgr.drawSubWayLineAndStation(mHouseFilterParamMap, cityCache.getCityEntity().getCityName(), mHouseSubWayEntity.getSubWayName(), false);
				// The listener unregisters itself on its first success, so the automatic station
				// selection runs once per station filter.
				mSubWayMarkerMgr.setResponseSuccessListener(new SubWayStationMarkerManager.INotifyGetResponseSuccess() {
					@Override
					public void notifyGetResultSuccess() {
						/**
						 * 如果是选中地铁站情况下，获取地铁站成功后自动弹出该地铁站有关的楼盘Marker
						 */
						mSubWayMarkerMgr.removeResponseSuccessListener();
						// Scans the drawn stations for the filtered station code; if none matches,
						// only the line stays shown and no station communities load.
						List<IHouseMarkerOption<HouseSubWayStationEntity>> listData = mSubWayMarkerMgr.mHouseMarkerList;
						IHouseMarkerOption<HouseSubWayStationEntity> tempOption = null;
						if (null != listData && listData.size() > 0) {
							for (IHouseMarkerOption<HouseSubWayStationEntity> iHouseMarkerOption : listData) {
								HouseSubWayStationEntity querySubWayEntity = iHouseMarkerOption.getOperationHouseEntity();
								String node = querySubWayEntity.getSubWayStationCode();
								if (subwayStationCode.equals(node)) {
									tempOption = iHouseMarkerOption;
									break;
								}
							}
						}
						if (null != tempOption) {
							setStationMarkerForResult(tempOption);
						}
					}
				});
			} else {
				// No usable filter code: fall back to the city-wide zone layer.
				getCityZoneMarkerList();
			}
		}
	}

	/**
	 * 清空所有地图管理器的Marker列表
	 */
	public void clearBaiduMarkerList() {
		// Closes the complement widget's state as well as removing every layer's markers.
		mMapComplementWidget.closeComplementState();

		mAroundMarkerMgr.clearMarkerList();
		mCommunityMarkerMgr.clearMarkerList();
		mDistrictMarkerMgr.clearMarkerList();
		mZoneMarkerMgr.clearMarkerList();
		mNearByMarkerMgr.clearMarkerList();
		mStationCommuntiyMgr.clearMarkerList();
		mSubWayMarkerMgr.clearMarkerList();
	}

	/**
	 * 清空除地铁站外所有地图管理器的Marker列表
	 */
	public void clearBaiduMarkerButSubway() {
		// Same as clearBaiduMarkerList but leaves the subway line and station markers on the map.
		mMapComplementWidget.closeComplementState();

		mAroundMarkerMgr.clearMarkerList();
		mCommunityMarkerMgr.clearMarkerList();
		mDistrictMarkerMgr.clearMarkerList();
		mZoneMarkerMgr.clearMarkerList();
		mNearByMarkerMgr.clearMarkerList();
		mStationCommuntiyMgr.clearMarkerList();

	}

	/**
	 * Drill-down states for the zoom handler; SUBWAY_COMMUNITY_MARKER is set only briefly in
	 * setStationMarkerForResult, and zoomLevelChangeEnd tests only ZONE_MARKER, DISTRICT_MARKER
	 * and COMMUNITY_MARKER.
	 */
	public enum IMarkerSearchType {
		ZONE_MARKER, DISTRICT_MARKER, COMMUNITY_MARKER, NEARBY_MARKER, SUBWAY_MARKER, SUBWAY_COMMUNITY_MARKER;
	}

	/**
	 * Popup对话框关闭后的监听方法
	 */
	@Override
	public void onDismiss() {
		// Restores the last community icon but keeps the reference, so the next community click
		// sets that same normal icon again.
		if (mLastSelectedCommunityMarker != null) {
			mLastSelectedCommunityMarker.getHouseMarker().setIcon(mLastSelectedCommunityMarker.getShowMarkerBitmap());
		}
		// Returns the camera to the district view at zoom 15 after the popup's zoom 17; with no
		// district stored the camera stays where it is.
		if (mHouseDistrictEntity != null) {
			mMapManageView.showWithZoneLevel(mHouseDistrictEntity.getDistrictLat(), mHouseDistrictEntity.getDistrictLong(), 15f);
		}
	}

	@Override
	public void zoomLevelChangeEnd(float currentLevel, LatLng centerLatLng) {
		// Zooming out below 13 climbs from the community or district layer: at 12 with communities
		// from a district but no zone, district markers reload with a null zone; with a zone
		// stored, the whole city's zones reload.
		if(currentLevel < 13) {
			if(mMarkerSearchType == IMarkerSearchType.COMMUNITY_MARKER || mMarkerSearchType == IMarkerSearchType.DISTRICT_MARKER) {
				
				if(mHouseZoneEntity == null && mMarkerSearchType == IMarkerSearchType.COMMUNITY_MARKER) {
					
					if (mHouseDistrictEntity == null) {
						return;
					}
					getZoneDistrictMarkerList(null);
				} else if (mHouseZoneEntity == null && mMarkerSearchType == IMarkerSearchType.DISTRICT_MARKER) {
					return;
				} else if(mHouseZoneEntity != null) {
					getCityZoneMarkerList();
				}
				
			}
		} else if(currentLevel < 15) {
			
			// Between 13 and 15 only the community layer reacts, going back to its zone's
			// districts, and only when a district is stored.
			if(mMarkerSearchType == IMarkerSearchType.COMMUNITY_MARKER) {
				
				if (mHouseDistrictEntity == null) {
					return;
				}
				getZoneDistrictMarkerList(mHouseZoneEntity);
			}
			
		}
		
		// Zooming in past 13.5 on the zone layer takes the zone at the index
		// SysUtils.getHouseMarkerIndex returns for the map center, loads its districts and moves
		// the camera to zoom 13.
		if(currentLevel > 13.5 && mMarkerSearchType == IMarkerSearchType.ZONE_MARKER) {
			if(mZoneMarkerMgr.mHouseMarkerList != null && mZoneMarkerMgr.mHouseMarkerList.size() > 0) {
				int index = SysUtils.getHouseMarkerIndex(mZoneMarkerMgr.mHouseMarkerList, centerLatLng);
				mHouseZoneEntity = mZoneMarkerMgr.mHouseMarkerList.get(index).getOperationHouseEntity();
				getZoneDistrictMarkerList(mHouseZoneEntity);
				mMapManageView.showWithZoneLevel(mHouseZoneEntity.getZoneMapLat(), mHouseZoneEntity.getZoneMapLong(), 13f);
			}
		}
		// The block above switches the type to DISTRICT_MARKER, so one jump past 14.5 from the
		// zone layer also runs this step, reading the district manager's list as it is at that
		// moment.
		if(currentLevel > 14.5 && mMarkerSearchType == IMarkerSearchType.DISTRICT_MARKER) {
			if(mDistrictMarkerMgr.mHouseMarkerList != null && mDistrictMarkerMgr.mHouseMarkerList.size() > 0) {
				int index = SysUtils.getHouseMarkerIndex(mDistrictMarkerMgr.mHouseMarkerList, centerLatLng);
				mHouseDistrictEntity = mDistrictMarkerMgr.mHouseMarkerList.get(index).getOperationHouseEntity();
				getDistrictCommunityMarkerList(mHouseDistrictEntity);
				mMapManageView.showWithZoneLevel(mHouseDistrictEntity.getDistrictLat(), mHouseDistrictEntity.getDistrictLong(), 15f);
			}
		}
		
		
		
	}
}
