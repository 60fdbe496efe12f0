/*
 * Shows a pull-to-refresh list of cities with a header row for the located city, and switches the
 * app's current city. On creation it reads the splash flag, builds the header and list, then
 * either requests the city list at once from a recent location or starts locating and requests it
 * from onReceiveLocation. Each city-list response refills the list and looks for an entry whose
 * name appears in the located city name; the GPS row is shown only when one is found. Picking a
 * city clears page memory caches, saves it, may download the data dictionary, then goMain leaves.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.cache.DictionaryHelper;
import cn.caldetro.cache.MainFragmentCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.CityListController;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.location.Location;
import cn.caldetro.location.LocationManager;
import cn.caldetro.view.adapter.CitySelectAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市页面
 */
public class CitySelectActivity extends BaseActivity implements DropDownListView.OnListViewListener,
        LocationManager.LocationListener, View.OnClickListener,
        AbstractVolleyController.IVolleyControllListener<ArrayList<CityEntity>, String>,
        PullRefreshLayout.OnRefreshListener, DropDownListView.OnListViewItemListener {

    /**
     * Intent extra key; when true, resolveIntent initialises the location manager instead of
     * showing the back image, and goMain starts MainActivity instead of returning a result.
     */
    public static final String FLAG_IS_FROM_SPLASH = "flag_is_from_splash";

    private View noData;
    //----header----
    private View header;
    private ImageView gpsRefreshImg;
    private TextView gpsText;
    private View gpsLayout;

    //----listview----
    private PullRefreshLayout pullRefreshLayout;
    private DropDownListView dropDownListView;
    private List<CityEntity> citys;
    private CitySelectAdapter mAdapter;

    private LoadingDialog dialog;
    private LocationManager locationManager;
    /**
     * Handed to CityListController at construction; nothing in this class adds entries, so paging
     * here is tracked only by pageNumber.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    private Location location;

    /**
     * Value 1 makes the next notifyVolleyResponse replace the list instead of appending;
     * onRefresh, tryRefresh and onReceiveLocation reset it, onNextPage increments it.
     */
    private int pageNumber = 1;
    private boolean isStartFromSplash;
    private CityListController controller;
    private CitySelectHelper citySelectHelper;
    /**
     * Set only by notifyVolleyResponse when a listed city name is contained in the located city;
     * cleared by the refresh image, and tapping the GPS text switches to it.
     */
    private CityEntity gpsCityEntity;//定位城市
    private CityCache cityCache;

    private DictionaryHelper dicController;

    /**
     * True only when cityCache.save reported the chosen city as stored; goMain then returns
     * RESULT_OK, otherwise the caller gets the default RESULT_CANCELED.
     */
    private boolean isCityChange;//城市是否切换(在非启动页选择)

    private MainFragmentCache mMainFragmentCache = null;//页面内存缓存类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select_main);
        mMainFragmentCache = MainFragmentCache.getMainFragmentCacheInstance();
        // Order matters: initHeader must create header before initView adds it to the list,
        // initController needs pullRefreshLayout from initView, and tryRefresh uses
        // locationManager and dialog set by the two before it.
        resolveIntent();
        initHeader();
        initView();
        initController();
        tryRefresh();
        refreshGpsTip(false);
    }

    private void resolveIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isStartFromSplash = intent.getBooleanExtra(FLAG_IS_FROM_SPLASH, false);
        }

        if (!isStartFromSplash) {
            setLeftImg(R.drawable.btn_back);
        }else{
            LocationManager.getInstance().init(this);
        }

    }

    /**
     * 初始化控制器
     */
    private void initController() {
        citySelectHelper = CitySelectHelper.getInstance(this);
        cityCache = citySelectHelper.getCityCache();
        controller = new CityListController(params, this, this);
        dicController = new DictionaryHelper(this);
        dialog = new LoadingDialog(this);

        controller.setRequestStatusListener(pullRefreshLayout);

        // On success the selected city's dictionary version is stored so later
        // isNeedDownDictionary checks treat it as current, then the screen leaves; on failure the
        // user stays here with a retry toast.
        dicController.setListener(new AbstractVolleyController.IVolleyControllListener<Boolean, String>() {

            @Override
            public void notifyVolleyResponse(Boolean result, String serverStatus) {
                dialog.dismiss();
                //数据字典更新成功
                if (result) {
                    //保存已下载字典的版本号
                    citySelectHelper.saveDictionaryVersion(cityCache.getCityEntity().getDictionaryVersion());
                    goMain();
                } else {
                    CustomerToast.makeText_2(CitySelectActivity.this, "切换城市失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 更新GPS提示
     *
     * @param isCallBack true有回调
     */
    private void refreshGpsTip(boolean isCallBack) {
        // Three states: no location before any callback shows a locating message, no location
        // after a callback shows a failure message, otherwise the located city name.
        if (location == null) {
            if (isCallBack) {
                gpsText.setText("获取您的位置信息失败，请重试");
            } else {
                gpsText.setText("正在定位...");
            }
        } else {
            System.out.println("#address:" + location.getAddress());
            gpsText.setText(location.getCity());
        }
    }

    /**
     * Falls back to the manager's last interval location; if that is also null the list request
     * waits until onReceiveLocation, otherwise page 1 is requested now behind a cancelable loading
     * dialog.
     */
    public void tryRefresh() {
        if (location == null) {
            location = locationManager.getLastIntervalLocation();
        }

        System.out.println("#location:" + location);

        if (location == null) {
            // 重新定位
            startLocation();
        } else {
            pageNumber = 1;
            requestCitys();
            dialog.showCancelalbe(true);
        }
    }

    private void initView() {
        locationManager = LocationManager.getInstance();
        noData = findViewById(R.id.noHistoryDataTxt);

        pullRefreshLayout = (PullRefreshLayout) this.findViewById(R.id.pullRefreshLayout);
        dropDownListView = (DropDownListView) this.findViewById(R.id.dropDownListView);

        citys = new ArrayList<CityEntity>();
        mAdapter = new CitySelectAdapter(this, citys);

        dropDownListView.addHeaderView(header);

        dropDownListView.setOnListViewItemListener(this);

        pullRefreshLayout.setOnRefreshListener(this);

        dropDownListView.setAdapter(mAdapter);
        dropDownListView.clearFooterView();

        setTitle("选择城市");
    }

    private void initHeader() {
        header = getLayoutInflater().inflate(R.layout.city_select_header, null);
        gpsRefreshImg = (ImageView) header.findViewById(R.id.gpsRefreshImg);
        gpsRefreshImg.setOnClickListener(this);

        gpsText = (TextView) header.findViewById(R.id.gpsText);
        gpsText.setOnClickListener(this);

        gpsLayout = header.findViewById(R.id.gpsLayout);
        // Hidden until a city-list response finds a city matching the location.
        gpsLayout.setVisibility(View.GONE);
    }

    private void requestCitys() {
        System.out.println("#requestCitys");
        controller.postVolleyRequest(false);
    }

    private void startLocation() {
        // The listener stays registered until onDestroy removes it.
        locationManager.addListener(this);
        locationManager.start();

        dialog.showCancelalbe(true);
    }

    @Override
    public void onNextPage() {
        // Each call fetches one more page, which notifyVolleyResponse appends because pageNumber
        // is no longer 1.
        pageNumber++;
        requestCitys();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       CityEntity entity = citys.get(position);
       changeCity(entity);
    }

    /**
     * 切换城市
     *
     * @param entity 需要切换的城市实体
     */
    private void changeCity(CityEntity entity) {

        //清除新房建房列表内存缓存
        mMainFragmentCache.clearNewBuildingListMemoryCache();

        // 清除新房海报列表内存缓存
        mMainFragmentCache.clearNewBuildingPosterListMemoryCache();

        //清除二手房列表内存缓存
        mMainFragmentCache.clearSecondHandMemoryCache();

        // Same city with its list downloaded and no dictionary update needed goes straight to
        // goMain; otherwise the city is saved and requestDownDictionary decides what to fetch.
        System.out.println("#city info:"+entity.toString());
        // 判断原城市与新城市是否相同，且数据是否完整
        if (cityCache.getCityEntity().equals(entity) && citySelectHelper.isHasDownList(entity.getCityCode())
                && !citySelectHelper.isNeedDownDictionary(entity.getDictionaryVersion())) {
            goMain();
        } else {
            // Search history is cleared only when save reports the city as stored, and that result
            // also decides whether the caller is told the city changed.
            boolean isHasSave = cityCache.save(entity);
            System.out.println("#change city save city");
            if(isHasSave){
                citySelectHelper.clearSearchHistory();
                isCityChange = true;
            }else{
                isCityChange = false;
            }
            requestDownDictionary(entity);
        }
    }

    private void goMain() {
        // The launching intent is reused so its extras travel on to MainActivity or back to the
        // caller.
        Intent intent = getIntent();

        if (intent == null) {
            intent = new Intent();
        }

        if (isStartFromSplash) {
            
            // Records that the user picked a city manually at startup.
            citySelectHelper.setManuallySelectCity(true);
            intent.setClass(this, MainActivity.class);
            
            startActivity(intent);
            
        } else {
            System.out.println("#isCityChange:"+isCityChange);
            if(isCityChange){
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        requestCitys();
    }

    @Override
    public void onReceiveLocation(Location location, LocationManager mgr) {
        System.out.println("#onReceiveLocation city select");
        // A null location is stored too; the tip then shows the failure text, the GPS text stops
        // responding to taps, and the city list is still requested from page 1.
        this.location = location;

        refreshGpsTip(true);
        if (location == null) {
            gpsText.setClickable(false);
        }

        pageNumber = 1;
        requestCitys();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gpsRefreshImg:
                // Clearing both fields makes the header show the locating text and prevents the
                // old match from being chosen until the next response.
                location = null;
                gpsCityEntity = null;
                refreshGpsTip(false);
                startLocation();
                break;
            case R.id.gpsText:
                if (gpsCityEntity != null) {
                    changeCity(gpsCityEntity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下载数据字典
     */
    private void requestDownDictionary(CityEntity entity) {

        // A newer dictionary version copies the current dictionaries and clears the city's house
        // data before a non-cancelable download; a city without a downloaded list downloads
        // without that clearing; otherwise goMain runs. Download results arrive in the listener
        // set in initController.
        if (citySelectHelper.isNeedDownDictionary(entity.getDictionaryVersion())) {
            // 开始下载数据字典
            dicController.makeCopyDics();
            citySelectHelper.clearHouseDaoByCity();
            dialog.showCancelalbe(false);
            dicController.requestDictionary();
        } else if (!citySelectHelper.isHasDownList(entity.getCityCode())) {
            dialog.showCancelalbe(false);
            dicController.requestDictionary();
        } else {
            goMain();
        }
    }

    @Override
    public void clickLeftImg() {
        // Outside the splash flow, back paths go through goMain so a changed city is reported;
        // from splash they just close the screen.
        if (!isStartFromSplash) {
            goMain();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isStartFromSplash) {
            goMain();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void notifyVolleyResponse(ArrayList<CityEntity> result, String serverStatus) {
        dialog.dismiss();

        // Page 1 replaces the list, so a refresh never keeps stale cities; a null or empty result
        // appends nothing.
        if (this.pageNumber == 1) {
            citys.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (result != null && result.size() > 0) {
            citys.addAll(result);
        }

        mAdapter.notifyDataSetChanged();

        if (citys.isEmpty()) {
            gpsLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            if (location != null) {
                // Matching is by containment and the last match wins; for example a located city
                // "Hangzhou City" matches an entry named "Hangzhou". A match from an earlier
                // response is kept if this one finds none.
                for (CityEntity e : citys) {
                    String cityName = location.getCity();
                    if (cityName.contains(e.getCityName())) {
                        gpsCityEntity = e;
                    }
                }
            }

            if (gpsCityEntity != null) {
                gpsText.setClickable(true);
                gpsLayout.setVisibility(View.VISIBLE);
            } else {
                gpsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location callbacks to this finished screen.
        locationManager.removeListener(this);
    }
}
