/*
 * Loads the suggestions shown on the search screen, as defaults for new-house or second-hand
 * search or as live results while a second-hand search is typed. Each request method calls
 * makeUrl, which builds a new socket wrapper and POST wrapper for one endpoint and makes this
 * object its listener. It then posts with a request code that tells the callbacks which parser and
 * which SearchRecommendListener method to use. mSearchType picks the default request in requestUrl
 * and is stamped on every SearchEntity built. The live search keeps a reference to its wrapper so
 * the next search can stop it first.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.MainActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchRecommendHttp implements VolleyEncapsulation.IVolleyEncapsulationListener {
    /**
     * Request codes passed to postVolleyParam and returned as requestWhat; each response is routed
     * by switching on them.
     */
    private static final int REQUEST_NEWBUILDING_REC = 111;
    private static final int REQUEST_SECONDHAND_REC = 112;
    private static final int REQUEST_SECONDHAND_SEARCH_REC = 113;
    private VolleyEncapsulation mEncapsulation;
    /**
     * Holds the wrapper of the latest live second-hand search, so the next search can stop it.
     */
    private VolleyEncapsulation mSearchEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;
    private Context mContext = null;
    /**
     * 0 means new-house search, and any other value means second-hand, as tested in requestUrl.
     */
    private int mSearchType;
    
    public SearchRecommendHttp(Context context, int searchType) {
        mContext = context;
        mSearchType = searchType;
    }
    
    /**
     * 创建请求封装
     * 
     * @param url
     *            接口地址
     */
    private void makeUrl(String url) {
        // With no context, the activity returned by MainActivity.getFragmentActivity is used
        // instead.
        if (null == mContext) {
            mContext = MainActivity.getFragmentActivity();
        }
        System.out.println("#url:" + url);
        // A new socket wrapper and request wrapper are made on every call, so each request has its
        // own objects and the earlier ones stay untouched.
        mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
        // 1: POST
        mEncapsulation = new VolleyEncapsulation(mContext,
                mSocketEncapsulation, Request.Method.POST);
        // Registers this object for callbacks, so every response lands in onVolleyResponseSuccess
        // or onVolleyResponseError with its request code.
        mEncapsulation.setIVolleyEncapsulationListener(this);
    }
    
    /**
     * 新房搜索默认推荐
     */
    public void requestNewBuildingRecommend() {
        makeUrl("http://portal.api.house.example/api/tiger/new-house/building/get-recommend-list");
        // Only the request code is passed; no parameter map is set on the socket wrapper for the
        // default recommendations.
        mEncapsulation.postVolleyParam(REQUEST_NEWBUILDING_REC);
    }
    
    /**
     * 二手房搜索默认推荐
     */
    public void requestSecondhandRecommend() {
        makeUrl("http://portal.api.house.example/api/tiger/resold-house/community/get-recommend-list");
        mEncapsulation.postVolleyParam(REQUEST_SECONDHAND_REC);
    }
    
    /**
     * 二手房搜索过程中推荐
     */
    public void requestSecondhandSearchRecommend(HashMap<String, String> params) {
        // A search still in flight is stopped, so its late answer can't replace this one's.
        if (mSearchEncapsulation != null) {
            mSearchEncapsulation.stop();
        }
        makeUrl("http://portal.api.house.example/api/tiger/resold-house/community/get-search-list");
        // The search parameters go on the socket wrapper that makeUrl just created, before the
        // post.
        mSocketEncapsulation.setDataHashMap(params);
        mEncapsulation.postVolleyParam(REQUEST_SECONDHAND_SEARCH_REC);
        // Saved after posting, so the next call stops this request.
        mSearchEncapsulation = mEncapsulation;
    }
    
    /**
     * 按搜索类型请求推荐列表，0为新房，其余为二手房
     */
    public void requestUrl() {
        if (mSearchType == 0) {
            requestNewBuildingRecommend();
        } else {
            requestSecondhandRecommend();
        }
    }
    
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int requestWhat) {
        System.out.println("#jsonobject:" + jsonobject);
        List<SearchEntity> searchList = new ArrayList<SearchEntity>();
        // data is read without checking result.code; each branch parses it and hands the list to
        // the matching listener method.
        JSONObject dataObj = jsonobject.getJSONObject("data");
        switch (requestWhat) {
        case REQUEST_NEWBUILDING_REC:
            // The list handed over is the one filled here; any other requestWhat leaves it unused.
            parseNewBuildingRec(dataObj, searchList);
            if (searchRecommendListener != null) {
                searchRecommendListener
                        .getNewBuildingRecommendListener(searchList);
            }
            break;
        case REQUEST_SECONDHAND_REC:
            parseSecondhandRec(dataObj, searchList);
            if (searchRecommendListener != null) {
                searchRecommendListener
                        .getSecondhandRecommendListener(searchList);
            }
            break;
        case REQUEST_SECONDHAND_SEARCH_REC:
            parseSecondhandSearchRec(dataObj, searchList);
            if (searchRecommendListener != null) {
                searchRecommendListener
                        .getSecondhandSearchRecommendListener(searchList);
            }
            break;
        }
    }
    
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyerror,
            String errorString, int requestWhat) {
        switch (requestWhat) {
        case REQUEST_NEWBUILDING_REC: {
            try {
                if (searchRecommendListener != null) {
                    // Each failure calls the same listener method as success, but with null, so
                    // the screen can tell failure from an empty list.
                    searchRecommendListener.getNewBuildingRecommendListener(null);
                }
            } catch (Exception e) {
                // Exceptions thrown by the listener are caught here, so one failing callback does
                // not escape the response handler.
                e.printStackTrace();
            }
            break;
        }
        case REQUEST_SECONDHAND_REC: {
            try {
                if (searchRecommendListener != null) {
                    searchRecommendListener.getSecondhandRecommendListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        case REQUEST_SECONDHAND_SEARCH_REC: {
            try {
                if (searchRecommendListener != null) {
                    searchRecommendListener.getSecondhandSearchRecommendListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        }
    }
    
    /**
     * 解析新房默认搜索推荐
     */
    private void parseNewBuildingRec(JSONObject dataObj,
            List<SearchEntity> list) {
        JSONObject obj;
        SearchEntity search;
        // recommendList is read without a null check, unlike the live search parser below.
        JSONArray recommendListObj = dataObj.getJSONArray("recommendList");
        int length = recommendListObj.size();
        for (int i = 0; i < length; i++) {
            obj = recommendListObj.getJSONObject(i);
            search = new SearchEntity();
            // The display name adds the area in brackets: area_rec "X" and buildingName "Y" give
            // "[X]Y", while setSearchName keeps only "Y".
            search.setBuildName("[" + obj.getString("area_rec") + "]"
                    + obj.getString("buildingName"));
            search.setSearchName(obj.getString("buildingName"));
            search.setPrice(obj.getString("price"));
            // New-house suggestions always get a count of 1; the second-hand parsers take
            // resoldHouseCount instead.
            search.setCount(1);
            search.setSearchType(mSearchType);
            search.setSearchHistory(SearchEntity.SearchHistory.RECOMMEND_NEW);
            // The same JSON object is also parsed into a full NewBuildingEntity and kept on the
            // entry.
            NewBuildingEntity house = HouseJsonUtil.parseNewBuildingObj(obj,
                    null);
            search.setHouse(house);
            list.add(search);
        }
    }
    
    /**
     * 解析二手房默认搜索推荐
     */
    private void parseSecondhandRec(JSONObject dataObj,
            List<SearchEntity> list) {
        JSONObject obj;
        SearchEntity search;
        JSONArray recommendListObj = dataObj.getJSONArray("recommendList");
        int length = recommendListObj.size();
        for (int i = 0; i < length; i++) {
            obj = recommendListObj.getJSONObject(i);
            search = new SearchEntity();
            // Uses the area key, not area_rec, for the bracketed prefix; the entry is tagged
            // RECOMMEND_SECOND.
            search.setBuildName("[" + obj.getString("area") + "]"
                    + obj.getString("buildingName"));
            search.setSearchName(obj.getString("buildingName"));
            search.setCount(obj.getIntValue("resoldHouseCount"));
            search.setSearchType(mSearchType);
            search.setSearchHistory(SearchEntity.SearchHistory.RECOMMEND_SECOND);
            list.add(search);
        }
    }
    
    /**
     * 解析二手房搜索过程中推荐
     */
    private void parseSecondhandSearchRec(JSONObject dataObj,
            List<SearchEntity> list) {
        JSONObject obj;
        SearchEntity search;
        // Live search results sit under searchList, not recommendList.
        JSONArray recommendListObj = dataObj.getJSONArray("searchList");
        int length = 0;
        // A missing searchList leaves length at 0, so the listener gets an empty list.
        if (null != recommendListObj) {
            length = recommendListObj.size();
        }
        for (int i = 0; i < length; i++) {
            obj = recommendListObj.getJSONObject(i);
            search = new SearchEntity();
            // Names come from areaString and communityName, and areaCode is also kept on the
            // entry.
            search.setBuildName("[" + obj.getString("areaString") + "]"
                    + obj.getString("communityName"));
            search.setAreaCode(obj.getString("areaCode"));
            search.setSearchName(obj.getString("communityName"));
            search.setCount(obj.getIntValue("resoldHouseCount"));
            search.setSearchType(mSearchType);
            search.setSearchHistory(SearchEntity.SearchHistory.RECOMMEND_SECOND);
            list.add(search);
        }
    }
    
    /**
     * May be null; every callback checks it before use, so responses with no listener are parsed
     * and dropped.
     */
    private SearchRecommendListener searchRecommendListener;
    
    public SearchRecommendListener getSearchRecommendListener() {
        return searchRecommendListener;
    }
    
    public void setSearchRecommendListener(
            SearchRecommendListener searchRecommendListener) {
        this.searchRecommendListener = searchRecommendListener;
    }
    
    public int getSearchType() {
        return mSearchType;
    }
    
    /**
     * Changes which request requestUrl sends next and the type stamped on entries parsed
     * afterwards.
     */
    public void setSearchType(int searchType) {
        this.mSearchType = searchType;
    }
    
    /**
     * One method per request kind; each receives the parsed list, or null when the request failed.
     */
    public interface SearchRecommendListener {
        public void getNewBuildingRecommendListener(List<SearchEntity> list);
        
        public void getSecondhandRecommendListener(List<SearchEntity> list);
        
        public void getSecondhandSearchRecommendListener(List<SearchEntity> list);
    }
}
