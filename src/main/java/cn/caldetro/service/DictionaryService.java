/*
 * Refreshes the locally stored house dictionaries from the server when the alarm-started service
 * runs. onCreate prepares the pool, DAOs and endpoints. run, which the base class calls on its own
 * thread, checks the saved time and error flag and posts one dictionary request when a refresh is
 * due. Successes are parsed into the DAOs on a pool thread and failures set the error flag. Each
 * outcome bumps a counter, and checkFinish fires the shared callback and stops the service once
 * the counters cover every id in ids.
 */
package cn.caldetro.service;

import android.text.TextUtils;
import android.util.Log;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.db.InfoCategoryFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.service.alarm.AlarmService;
import cn.caldetro.service.alarm.AlarmService_Service;
import cn.caldetro.util.DictionaryUtil;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 更新字典表和信息分类接口通用service
 */
public class DictionaryService extends AlarmService_Service implements VolleyEncapsulation.IVolleyEncapsulationListener {
    private static final String TAG = DictionaryService.class.getSimpleName();
    public static final String UPDATE_MILLS = "update_mills";
    public static final String IS_REQUEST_ERROR = "is_request_error";
    /**
     * Margin in milliseconds added to the elapsed time, so a run up to 300 ms early still counts
     * as due.
     */
    private static final int SERVICE_START_TIME = 300;
    // 存储一个对象，id成功数量
    private volatile int successCount = 0;
    // 存储一个对象，id失败数量
    private volatile int failureCount = 0;

    // 字典
    private static final int ID_DIC = 9;

    // 新房
    private static final int ID_NEW = 10;

    // 二手房
    private static final int ID_SECONDHAND = 11;

    // 信息分类
    private static final int ID_INFO_CATEGORY = 12;

    // 为了跟踪访问的url与对应的id，使用集合保存已经访问的id值
    private List<Integer> ids;
    private ExecutorService cachedThreadPool;
    private HouseFilterDao houseDao;
    private InfoCategoryFilterDao infoCategoryDao;
    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;

    // 取得字典的接口
    private String dicUrl;

    // 信息分类的接口
    private String infoCategoryUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        cachedThreadPool = Executors.newCachedThreadPool();
        houseDao = new HouseFilterDao(this);
        infoCategoryDao = new InfoCategoryFilterDao(this);
        ids = new ArrayList<Integer>();
        successCount = 0;
        failureCount = 0;
        dicUrl = "http://portal.api.example/api/tiger/common/get-data-map";
        infoCategoryUrl = "http://portal.api.example/api/tiger/news/category/get-list";
        // When no refresh is due the callback is told at once; run then finds the same state and
        // stops the service without a request.
        boolean ck = isNeedRefreshImmediately();
        if (!ck) {
            if (callback != null) {
                callback.finishTask();
            }
        }
    }

    /**
     * Builds a fresh request wrapper on each call, replacing the previous fields, and records id
     * in ids so checkFinish knows how many responses to wait for. The type form field is sent only
     * when it is non-empty.
     */
    private void requestServerPost(String url, int id, String type) {
        mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
        if (!TextUtils.isEmpty(type)) {
            mSocketEncapsulation.putSingleData("type", type);
        }
        // 1 = POST
        mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam(id);
        ids.add(id);
    }


    /**
     * Passes the empty string, so no type field is sent.
     */
    private void requestServerPost(String url, int id) {
        requestServerPost(url, id, "");
    }

    /**
     * A refresh is due when nothing was ever saved, when elapsed time plus the margin has reached
     * AlarmService.REFRESH_TIME, or when the last request failed. Example: a stamp saved
     * 21,599,800 ms ago gives 21,599,800 + 300 = 21,600,100 ≥ 21,600,000, so it refreshes.
     */
    private boolean isNeedRefreshImmediately() {
       long prelong = SharePreferenceUtil.getLong(UPDATE_MILLS, getApplicationContext());
       
       // 当前时间
       long nowlong = System.currentTimeMillis();
       // 时间差
       System.out.println("###" + (nowlong - prelong));
       boolean ret = (prelong <= 0 || nowlong - prelong + SERVICE_START_TIME >= AlarmService.REFRESH_TIME)
               || SharePreferenceUtil.getBoolean(IS_REQUEST_ERROR, getApplicationContext());
       return ret;
    }

    @Override
    public void run() {
        Log.i(TAG, "#dictionary_service try refresh");
        if (isNeedRefreshImmediately()) {
            Log.i(TAG, "#dictionary_service refresh");
            // 请求一次，设置状态
            SharePreferenceUtil.saveLong(UPDATE_MILLS, System.currentTimeMillis(), getApplicationContext());
            SharePreferenceUtil.saveBoolean(IS_REQUEST_ERROR, false, getApplicationContext());
            // 更新新房和二手房字典
            requestServerPost(dicUrl, ID_DIC, "0");
        } else {
            // Nothing is due, so no request is issued and the service ends here.
            stopSelf();
        }

    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
    	System.out.println("#jsonobject:" + jsonObject.toJSONString());
        // Parsing and database writes run on the pool rather than on the callback thread.
        cachedThreadPool.execute(new DbRunnable(id, jsonObject));
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
    	System.out.println("#errorStr:" + errorStr);
        // 失败时候记数加一，同时保存一个请求错误标识
        failureCount++;
        // A failure counts toward completion like a success; the saved flag makes the next run
        // refresh even inside the six-hour window.
        checkFinish();
        SharePreferenceUtil.saveBoolean(IS_REQUEST_ERROR, true, getApplicationContext());
    }

    /**
     * Writes one response into the DAOs while holding the service's lock, so concurrent DbRunnable
     * runs never interleave their counter updates, table clears or parsing.
     */
    private class DbRunnable implements Runnable {
        private int mId;
        private JSONObject mJsonObject;

        public DbRunnable(int id, JSONObject jsonObject) {
            this.mId = id;
            // Only the data member of the response is kept.
            this.mJsonObject = jsonObject.getJSONObject("data");
        }

        @Override
        public void run() {
            synchronized (DictionaryService.this) {
                successCount++;
                switch (mId) {
                    case ID_DIC:
                        // The dictionary response replaces both house tables: everything is
                        // cleared first, then the new-house and resold-house sections are parsed
                        // under the house_new and house_secondhand tags. A missing section is
                        // skipped and leaves that tag empty after the clear.
                        houseDao.clearAll();
                        // 新房字典
                        JSONObject newObj = mJsonObject.getJSONObject("newHouse");

                        // 二手房字典
                        JSONObject sceObj = mJsonObject.getJSONObject("resoldHouse");
                        if (newObj != null) {
                            DictionaryUtil.parseHouseDictionary(newObj, houseDao, DictionaryUtil.NEW_TYPES,
                                    "house_new");
                        }
                        List<BaseDictionary> bds = houseDao.findAll("house_new", "");
                        System.out.println("#bds new:" + bds.size());
                        if (sceObj != null) {
                            DictionaryUtil.parseHouseDictionary(sceObj, houseDao, DictionaryUtil.SECONDHAND_TYPES,
                                    "house_secondhand");
                        }
                        bds = houseDao.findAll("house_secondhand", "");
                        System.out.println("#bds sec:" + bds.size());
                        break;
                    // These ids parse the whole data object as one house dictionary instead of
                    // splitting it into sections.
                    case ID_NEW:
                        DictionaryUtil.parseHouseDictionary(mJsonObject, houseDao, DictionaryUtil.NEW_TYPES,
                                "house_new");
                        break;
                    case ID_SECONDHAND:
                        DictionaryUtil.parseHouseDictionary(mJsonObject, houseDao, DictionaryUtil.SECONDHAND_TYPES,
                                "house_secondhand");
                        break;
                    case ID_INFO_CATEGORY:
                        DictionaryUtil.parseInfoCategory(mJsonObject, infoCategoryDao);
                        break;
                    default:
                        break;
                }
                // Called inside the lock and after parsing, so completion is reported only once
                // the data is stored.
                checkFinish();
            }
        }
    }

    // 检测是否处理完成，如果进入则调用stopSelf方法
    private void checkFinish() {
        // Each issued request adds one id. With the single dictionary request, the first response,
        // good or bad, makes 1+0 or 0+1 equal 1 and ends the service.
        if (successCount + failureCount == ids.size()) {
            if (callback != null) {
                callback.finishTask();
            }
            stopSelf();
        }
    }
}
