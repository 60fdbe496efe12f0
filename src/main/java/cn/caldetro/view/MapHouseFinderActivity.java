/*
 * Shows a Baidu map of the cached city at zoom 11 with house markers on it, plus a filter menu,
 * searches for places around a point and relocation to the device position. In onCreate the map
 * manager is built first, then the marker manager that draws onto its map, then the filter menu,
 * which is wired to that marker manager in both directions. The complement widget and the
 * relocation manager call back into this activity. A city switch or same-city relocation throws
 * away the marker manager and relocation manager and rebuilds them with a fresh filter menu.
 * mHashReLocation decides whether leaving the screen reports RESULT_OK to the caller.
 */
package cn.caldetro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.caldetro.cache.CityCache;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.util.HouseTopMenuProcessor;
import cn.caldetro.util.SecondhandTopMenuProcessor;
import cn.caldetro.util.map.housefinder.CaldeTroUnitedMarkerMgr;
import cn.caldetro.util.map.housefinder.MapReLocationMgr;
import cn.caldetro.util.map.housefinder.entity.UserLocationEntity;
import cn.caldetro.util.map.poisearch.PoiSearchParam;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.FilterTopMenu;
import cn.caldetro.view.widget.MapComplementWidget;
import cn.caldetro.view.widget.map.MapAroundType;
import cn.caldetro.view.widget.map.MapManageView;
import cn.caldetro.view.widget.popup.TopFilterPopupUtil;

import com.baidu.mapapi.map.MapView;

/**
 * @description 地图找房
 **/
public class MapHouseFinderActivity extends BaseActivity
    	implements MapComplementWidget.INotifyAroundTypeClickListener, MapReLocationMgr.IONotifySwitchCityListener {

    private MapComplementWidget mMapComplementWidget = null;
    /**
     * Replaced on every relocation callback, so each use goes through this field rather than a
     * saved copy.
     */
    private CaldeTroUnitedMarkerMgr mUnitedMarkerMgr = null;
    private MapReLocationMgr mMapReLocationMgr = null;

    private View mLocationComplementView = null;
    private MapView mHouseMapView = null;

    private MapManageView mHouseMapViewManager = null;

    protected HouseFilterDao mHouseFilterDao;
    public TopFilterPopupUtil mTopPopupUtil;
    private FilterTopMenu mFilterTopMenu = null;
    private HouseTopMenuProcessor mSelectMenuProcessor = null;

    /**
     * Set only in notifySwitchCitySuccess and never cleared; both back handlers read it to choose
     * between RESULT_OK and the default back behaviour.
     */
    private boolean mHashReLocation = false;  //标识是否有过重定位操作
    /**
     * Read again after a successful city switch, so the map recentres on whatever city the cache
     * holds at that moment.
     */
    private CityCache mCityCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_map_finder_layout);
        this.setTitle(R.string.map_house_title);
        this.setLeftImg(R.drawable.btn_back);

        mLocationComplementView = this.findViewById(R.id.complements_bottom);
        mMapComplementWidget = new MapComplementWidget(this, mLocationComplementView);
        mMapComplementWidget.setNotifyAroundTypeListener(this);
        mHouseMapView = (MapView) this.findViewById(R.id.house_map_view);
        mCityCache = new CityCache(this);
        CityEntity cityEntity = mCityCache.getCityEntity();
        mHouseMapViewManager = new MapManageView(mHouseMapView);
        // Centres the map on the city's coordinates at zoom level 11.0 before any markers are
        // requested.
        mHouseMapViewManager.showWithZoneLevel(cityEntity.getCityLat(), cityEntity.getCityLong(), 11.0F);
        mUnitedMarkerMgr = new CaldeTroUnitedMarkerMgr(this, mHouseMapViewManager.getBaiduMap(),
                this.findViewById(R.id.map_house_main), mHouseMapViewManager, mMapComplementWidget);
        mMapReLocationMgr = new MapReLocationMgr(this);

        // Must run after mUnitedMarkerMgr is built, because processFilterMenu registers it as the
        // popup listener and calls setTopMenuProcessor on it; run earlier, that last call would
        // hit a null field.
        this.processFilterMenu();
        //设置在首次进入地图找房的时候显示当前城市所有区域的覆盖层
        mUnitedMarkerMgr.getCityZoneMarkerList();

    }

    /**
     * @param aroundType
     * @breif  该回调方法是在点击周边类型时会被调用
     */
    @Override
    public void notifyAroundTypeClick(MapAroundType aroundType) {
        // The keyword is the clicked type's name and the centre is the marker manager's current
        // search point; the three numbers are fixed values passed as they stand.
        PoiSearchParam poiSearchParam = new PoiSearchParam(aroundType.getName(), mUnitedMarkerMgr.getPoiSearchLat(),
                mUnitedMarkerMgr.getPoiSearchLong(),
                2500, 20,
                0, aroundType);
        mUnitedMarkerMgr.getAroundMarkerList(poiSearchParam);

    }

    /**
     * @description 重定位按钮被点击后该回调方法会被调用
     **/
    @Override
    public void notifyLocationClick() {
        // The listener is registered before starting, so the switch-city callbacks from this
        // location run reach this activity.
        mMapReLocationMgr.setNotifySwitchCityListener(this);
        mMapReLocationMgr.startLocation();
    }

    /**
     * Builds a new DAO, popup util and menu processor on every call; removeAllViews drops the
     * previous menu's items, so that repeated calls after relocation do not stack menus.
     */
    public void processFilterMenu(){
        mHouseFilterDao = new HouseFilterDao(this);

        mFilterTopMenu = (FilterTopMenu) this.findViewById(R.id.filterTopMenus);
        mFilterTopMenu.removeAllViews();
        mTopPopupUtil = new TopFilterPopupUtil(this);
        mSelectMenuProcessor = new SecondhandTopMenuProcessor(this, mFilterTopMenu, mTopPopupUtil, mHouseFilterDao);
        mSelectMenuProcessor.setPopupSelectListener(mUnitedMarkerMgr);
        mSelectMenuProcessor.processFilterMenu();
        mUnitedMarkerMgr.setTopMenuProcessor(mSelectMenuProcessor);
    }

    @Override
    public void notifyComplementLayoutDisappear() {
        mUnitedMarkerMgr.clearAroundMarkerList();
    }

    @Override
    public void notifyOpenGpsConfirm() {
    }

    @Override
    public void notifyCancelSwitchCity() {
    }

    @Override
    public void notifySwitchCitySuccess() {
        if (mUnitedMarkerMgr != null) {
            // Markers are cleared before the manager is replaced, so they are not left on the
            // shared map once the manager that placed them is dropped.
            mUnitedMarkerMgr.clearBaiduMarkerList();
        }

        mHashReLocation = true;
        mUnitedMarkerMgr = new CaldeTroUnitedMarkerMgr(this, mHouseMapViewManager.getBaiduMap(),
                this.findViewById(R.id.map_house_main), mHouseMapViewManager, mMapComplementWidget);
        mMapReLocationMgr = new MapReLocationMgr(this);
        this.processFilterMenu();
        CityEntity cityEntity = mCityCache.getCityEntity();
        mHouseMapViewManager.showWithZoneLevel(cityEntity.getCityLat(), cityEntity.getCityLong(), 11.0F);
        mUnitedMarkerMgr.getCityZoneMarkerList();
    }

    @Override
    public void notifySwitchCityFail() {
    }

    @Override
    protected void onDestroy() {
        if (mUnitedMarkerMgr != null) {
            mUnitedMarkerMgr.clearBaiduMarkerList();
        }

        // The Baidu MapView is destroyed before the superclass teardown runs.
        mHouseMapView.onDestroy();

        //调用JVM的垃圾回收器
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause（）,实现地图生命周期管理
        mHouseMapView.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume（）,实现地图生命周期管理
        mHouseMapView.onResume();

        super.onResume();
    }

    @Override
    public void notifySwitchSameCity(double locationLat, double locationLong) {
        //清除原先已有的marker
        if (mUnitedMarkerMgr != null) {
            mUnitedMarkerMgr.clearBaiduMarkerList();
        }

        //判断重定位功能是否被使用过
        if (!mHashReLocation) {
            mHashReLocation = false;
        }

        mUnitedMarkerMgr = new CaldeTroUnitedMarkerMgr(this, mHouseMapViewManager.getBaiduMap(),
                this.findViewById(R.id.map_house_main), mHouseMapViewManager, mMapComplementWidget);
        mMapReLocationMgr = new MapReLocationMgr(this);
        this.processFilterMenu();

        UserLocationEntity userLocationEntity = new UserLocationEntity() ;
        userLocationEntity.setLocationLat(locationLat);
        userLocationEntity.setLocationLong(locationLong);

        // Unlike a city switch, this path does not recentre the map; it asks for markers near the
        // located coordinates instead.
        mUnitedMarkerMgr.getNearByMarkerList(userLocationEntity);
    }

    @Override
    public void clickLeftImg() {
        if (mHashReLocation) {
            // An empty intent with RESULT_OK tells the calling screen that a relocation has
            // happened.
            this.setResult(Activity.RESULT_OK, new Intent());
            this.finish();
        } else {
            super.clickLeftImg();
        }
    }

    @Override
    public void onBackPressed() {
        if (mHashReLocation) {
            // Same rule as the title-bar back button, so both ways out of the screen report the
            // same result.
            this.setResult(Activity.RESULT_OK, new Intent());
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

}
