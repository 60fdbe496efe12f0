/*
 * Lists second-hand houses near the device location, pulled from a server page by page. onResume
 * calls tryRefresh, which checks GPS. If GPS is off, it clears the cached location and either
 * opens a no-GPS screen once or finishes on later attempts. If GPS is on, it uses the last
 * interval location or starts a new fix, and onReceiveLocation then requests page 1. Volley
 * responses are parsed into the houses list that the adapter shares. pageNumber and noData come
 * from HouseListActivity; page 1 replaces the list and later pages append to it.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.location.Location;
import cn.caldetro.location.LocationManager;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.NearBySecondhandHouseAdapter;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 附近的二手房
 */
public class NearbySecondhandHouseActivity extends HouseListActivity
        implements DropDownListView.OnListViewListener, VolleyEncapsulation.IVolleyEncapsulationListener,
        LocationManager.LocationListener, View.OnClickListener {

    /**
     * Wraps the same houses instance, so changing houses and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private NearBySecondhandHouseAdapter houseAdapter;
    private DropDownListView secondhandHouseList;
    private List<SecondhandBuildingEntity> houses;
    private LoadingDialog dialog;
    private LocationManager locationManager;
    private Location location;
    private ImageView gpsRefreshImg;
    /**
     * The first GPS-off check opens the tip screen; the next one, for example on returning from
     * that screen with GPS still off, finishes this activity. The refresh button sets it back to
     * true.
     */
    private boolean isFristGoTip = true;
    private String url = "http://portal-api.example/api/tiger/resold-house/search/get-near-list";
    /**
     * Reused for every request and cleared first, so no keys are left over from the previous call.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Set by the GPS refresh button so the next successful parse scrolls to the top; an error
     * response resets it so a later load does not scroll unexpectedly.
     */
    private boolean mFilterConditionChange = false;

    @Override
    public void init() {
        setContentView(R.layout.secondhand_nearbyhouse_main);
        setLeftImg(R.drawable.btn_back);
        initView();
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryRefresh();
        refreshGpsTip(false);
    }

    /**
     * isCallBack is true only from the location callback: with GPS on and no location, a callback
     * shows the failure text, while any other call shows the locating text. With GPS off, the last
     * known address is still shown if there is one.
     */
    private void refreshGpsTip(boolean isCallBack) {

        TextView gpsText = (TextView) this.findViewById(R.id.gpsText);
        if (!SysUtils.isOpenGps(this)) {
            if (location == null) {
                gpsText.setText("GPS定位未开启");
            } else {
                System.out.println("#address:" + location.getAddress());
                gpsText.setText(location.getAddress());
            }
        } else {
            if (location == null) {
                if (isCallBack) {
                    gpsText.setText("当前：获取您的位置信息失败，请重试");
                } else
                    gpsText.setText("正在定位...");
            } else {
                System.out.println("#address:" + location.getAddress());
                gpsText.setText("当前：" + location.getAddress());
            }

        }

    }

    public void tryRefresh() {
        System.out.println("#location:" + location);
        if (!SysUtils.isOpenGps(this)) {
            locationManager.getCache().clearLocationCache();
            goGpsTip();
        } else {
            if (location == null) {
                // A recent location from the manager is tried before starting a new fix, which
                // avoids a location round trip on resume.
                location = locationManager.getLastIntervalLocation();
            }
            if (location == null) {
                startLocation();
            } else {

                // Requests only when the list is empty, so resuming with houses already loaded
                // sends nothing.
                if (houses.isEmpty()) {
                    requestNearSecondHouse();
                    dialog.show();
                }
            }
        }
    }

    private void goGpsTip() {
        if (isFristGoTip) {
            Intent intent = new Intent(NearbySecondhandHouseActivity.this, NoGpsEnableActivity.class);
            startActivity(intent);
            isFristGoTip = false;
        } else {
            finish();
        }
    }

    public void checkGps() {
        if (!SysUtils.isOpenGps(this)) {
            goGpsTip();
        } else {

            startLocation();
        }
    }

    private void initView() {
        locationManager = LocationManager.getInstance();
        secondhandHouseList = (DropDownListView) this.findViewById(R.id.secondhandHouseList);
        houses = new ArrayList<SecondhandBuildingEntity>();
        houseAdapter = new NearBySecondhandHouseAdapter(this, houses);
        secondhandHouseList.setAdapter(houseAdapter);
        secondhandHouseList.clearFooterView();
        secondhandHouseList.setOnNextPageListener(this);
        setTitle("附近的二手房");

        gpsRefreshImg = (ImageView) this.findViewById(R.id.gpsRefreshImg);
        gpsRefreshImg.setOnClickListener(this);
    }

    private void requestNearSecondHouse() {
        params.clear();
        // Coordinates are sent as decimal strings under mapLong and mapLat; location must be
        // non-null here, and every caller checks this first.
        params.put("mapLong", String.valueOf(location.getLongitude()));
        params.put("mapLat", String.valueOf(location.getLatitude()));
        requestServer(params, url, false);
    }

    private void startLocation() {
        locationManager.addListener(this);
        locationManager.start();
        dialog.show();
    }

    @Override
    public void onNextPage() {
        pageNumber++;
        if (location != null) {
            requestNearSecondHouse();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into houses, which is the list the
        // adapter shows.
        SecondhandBuildingEntity entity = houses.get(position);
        Intent gotoSecondHandIntent = new Intent(NearbySecondhandHouseActivity.this, SecondHandDetailActivity.class);
        gotoSecondHandIntent.putExtra("houseId", entity.getId());
        gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());
        // The city's pinyin name from the city cache is placed into the lastRef template passed to
        // the detail screen.
        gotoSecondHandIntent.putExtra("lastRef", String.format("app://portal.example/%1$s/resold-house/near-house/index", (new CityCache(this)).getCityEntity().getCityPinYinName()));
        this.startActivity(gotoSecondHandIntent);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
        System.out.println("#jsonobject:" + jsonObject.toJSONString());
        dialog.dismiss();
        // A result code of 0 means success; only request id 1 is parsed, and other ids are ignored
        // after the dialog is dismissed.
        JSONObject object = jsonObject.getJSONObject("result");
        if (object.getIntValue("code") == 0) {
            switch (id) {
                case 1:
                    parseSecondhand(jsonObject);
                    break;

                default:
                    break;
            }
        } else {
            SysUtils.showErrorToast(this, object.getIntValue("code") + "", "获取附近房源失败");
            resolveResponseError();
        }
    }

    private void parseSecondhand(JSONObject jsonObject) {
        // On page 1 the old rows are cleared first; on later pages the new rows are appended.
        if (pageNumber == 1 && houses != null) {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        int count = 0;
        JSONArray array = null;
        // A missing data object or house array leaves length at 0, which takes the empty-page
        // branch.
        JSONObject dataObj = jsonObject.getJSONObject("data");
        if (dataObj != null) {
            count = dataObj.getIntValue("count");
            array = dataObj.getJSONArray("houseList");
        }
        List<SecondhandBuildingEntity> list = new ArrayList<SecondhandBuildingEntity>();
        int length = 0;
        if (array != null) {
            length = array.size();
        }
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                SecondhandBuildingEntity secEntity = new SecondhandBuildingEntity();
                secEntity = HouseJsonUtil.parseNearBySecondhandObj(obj, secEntity);
                list.add(secEntity);
            }

            // The list view is given the size of this page, or 0 when the page brought nothing.
            secondhandHouseList.setCurrentOffset(length);

            houses.addAll(list);

        } else {

            secondhandHouseList.setCurrentOffset(0);
        }

        // The empty view depends on the whole list, not this page, so an empty page 3 after two
        // full pages keeps the list visible.
        if (houses.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }

        houseAdapter.notifyDataSetChanged();


        // 刷新完毕后重置mFilterConditionChange为false并将列表滚动到首项
        if (mFilterConditionChange) {
            mFilterConditionChange = false;

            if (houses != null &&
                    houses.size() > 0) {
                secondhandHouseList.setSelection(0);
            }
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
        super.onVolleyResponseError(error, errorStr, id);
        dialog.dismiss();
        mFilterConditionChange = false;
        resolveResponseError();
    }

    private void resolveResponseError() {
        // A failed page 1 empties the list, while a failure on a later page keeps what is loaded;
        // for example, an error on page 3 leaves pages 1 and 2 on screen.
        if (pageNumber == 1) {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        secondhandHouseList.setCurrentOffset(0);

        if (houses.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshNotifyed() {
        // A pull-to-refresh restarts at page 1, so the parse that follows replaces the list
        // instead of appending to it.
        pageNumber = 1;
        if (location != null) {
            requestNearSecondHouse();
        }
    }

    @Override
    public void onReceiveLocation(Location location, LocationManager mgr) {
        System.out.println("#onReceiveLocation");
        // Stored even when null, so that refreshGpsTip(true) can show the failure text and later
        // calls start a new fix.
        this.location = location;
        refreshGpsTip(true);
        if (location != null) {
            pageNumber = 1;
            requestNearSecondHouse();
            noData.setVisibility(View.GONE);
        } else {
            dialog.dismiss();
            // With no location the list is emptied and the empty view shown, because none of the
            // old results can be refreshed.
            houses.clear();
            houseAdapter.notifyDataSetChanged();
            secondhandHouseList.setCurrentOffset(0);
            noData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the LocationManager singleton so it does not call back into a destroyed
        // activity.
        locationManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gpsRefreshImg:
                // Resetting these makes the next check show the tip screen again instead of
                // finishing, forces a new fix rather than reusing the old one, and scrolls the
                // list to the top once results arrive.
                isFristGoTip = true;
                location = null;
                mFilterConditionChange = true;
                refreshGpsTip(false);
                checkGps();
                break;
            default:
                break;
        }

    }


}
