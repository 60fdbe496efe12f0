/*
 * Shows a paged list of new-building listings under a poster banner, a filter menu and a header
 * that switches between all listings ("0") and the cps listings ("1"). On start it restores the
 * list, request params, page number, filter selections and posters from the shared
 * MainFragmentCache. If any of those parts is absent it fetches the banner, and only the banner
 * callback starts the first list request. Filter picks, header tab switches and refreshes all pass
 * through notifySelectItemList, which rebuilds params and resets to page 1. Responses with id 0
 * rebuild the filter dictionary and responses with id 1 go to parseNewBuilding, which writes each
 * result back into the cache.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.MainFragmentCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.GetNewBuildingBannerController;
import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.util.DictionaryUtil;
import cn.caldetro.util.NewBuildingTopMenuProcessor;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.NewBuildingAdapter;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.NewBuildingHeaderWidget;
import cn.caldetro.view.widget.PosterView;
import cn.caldetro.view.widget.popup.ListPopupUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewBuildingActivity extends HouseListFragment implements
		DropDownListView.OnListViewListener, ListPopupUtil.PopupSelectListener, View.OnClickListener,
		VolleyEncapsulation.IVolleyEncapsulationListener, NewBuildingHeaderWidget.ISwitchCpsBuildingListListener {

    public static final int NEXTPAGE = 265;
	private NewBuildingAdapter mBuildAdapter;
	/**
	 * Owned list shared with mBuildAdapter; it is only cleared and refilled in place, so the
	 * adapter keeps seeing the same object.
	 */
	private List<NewBuildingEntity> mBuildingHousrList;
	private DropDownListView mNewBuildingHouseListView;
	private RelativeLayout mSearchRel;
	// 搜索页面接口
	private String url = "http://portal.api.homeapp.example/api/tiger/new-house/search/get-list";
	private String mKeyword = "";
	private SearchEntity searchEntity = null;
	/**
	 * Parameters sent with every list request: keyword, active filters and cpsType. They are
	 * rebuilt on each filter change and restored from the cache on start.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	// 搜索关键字
	private TextView mKeywordTxt;
	private View view = null;
	private PosterView mPosterView = null;
	private View mNewBuildingSwitchHeader = null;
	private NewBuildingHeaderWidget mNewBuildingHeaderWidget = null;
    /**
     * Current header tab: "0" after switchToAllBuildingList, "1" after switchToCpsBuildingList; it
     * is sent as cpsType on every filtered request.
     */
    private String mCurCpsType = "0";
    private GetNewBuildingBannerController mGetBannerListController = null;
    private ArrayList<PosterView.Poster> mPosterArrayList = null;
    private MainFragmentCache mMainFragmentCache = null;
    /**
     * Filter selections restored from the cache and handed to the menu processor so earlier
     * choices reappear; it stays null when nothing was restored.
     */
    private HashMap<String, String> mNewBuildingFilterMap = null;
    /**
     * Set by a filter change so that the next successful page scrolls the list back to the top; it
     * is cleared on success or error.
     */
    private boolean mFilterConditionChange = false;
	@Override
	public View init(LayoutInflater inflater) {
		// 初始化界面
		view = inflater.inflate(R.layout.newbuilding_main, null);
		noData = (TextView) view.findViewById(R.id.noHistoryDataTxt);
		mMainFragmentCache = MainFragmentCache.getMainFragmentCacheInstance();
		mBuildingHousrList = new ArrayList<NewBuildingEntity>();
		mNewBuildingHouseListView = (DropDownListView) view
				.findViewById(R.id.newBuildingHouseList);
		mPosterView = (PosterView) view.findViewById(R.id.agent_poster_view);
		searchEntity = null;
		if (searchEntity != null) {
			mKeyword = searchEntity.getKeyword();
		}
		mKeywordTxt = (TextView) view.findViewById(R.id.mKeywordTxt);
		// setUrlAddKeyword only adds to params, so they are cleared first to drop stale filters.
		params.clear();
		setUrlAddKeyword();
		
		//如果内存缓存数据存在，则使用内存缓存数据，否则走资讯接口的数据
		boolean memCache = restoreNewBuildingMemoryCache();
		// Without a complete cache the list request is not sent here; getTopicBannerList's
		// callback sends it after the posters arrive. With a cache, nothing is fetched and the
		// restored list is shown.
		if (!memCache) {
		    getTopicBannerList();
		} else {
		    showPosterList();
		}
		
		//增加头部的切换标签
		mNewBuildingSwitchHeader = inflater.inflate(R.layout.newbuilding_cps_header, null);
		mNewBuildingHeaderWidget = new NewBuildingHeaderWidget(mNewBuildingSwitchHeader, mCurCpsType);
		mNewBuildingHeaderWidget.setISwitchCpsBuildingListListener(this);
		mNewBuildingHouseListView.addHeaderView(mNewBuildingSwitchHeader);
		mBuildAdapter = new NewBuildingAdapter(getActivity(), mBuildingHousrList);
		mNewBuildingHouseListView.setAdapter(mBuildAdapter);
		mNewBuildingHouseListView.clearFooterView();
		mNewBuildingHouseListView.setOnNextPageListener(this);// 下拉加载监听
		return view;
	}
	
	/**
	 * Rebuilds the top filter menu from scratch. It runs once the activity is created and again
	 * after each dictionary response (id 0), so the menu follows the latest dictionary data and
	 * re-applies mNewBuildingFilterMap.
	 */
	public void processFilterMenu(){
	    topMenus.removeAllViews();
        mSelectMenuProcessor = new NewBuildingTopMenuProcessor(getActivity(), topMenus, mTopPopupUtil, dao);
        mSelectMenuProcessor.setFilterMap(mNewBuildingFilterMap);
        mSelectMenuProcessor.setPopupSelectListener(this);
        mSelectMenuProcessor.processFilterMenu();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleText.setVisibility(View.GONE);
		titleRoot.findViewById(R.id.title_search_layout).setVisibility(View.VISIBLE);
		EditText searchEdit = (EditText) titleRoot.findViewById(R.id.title_edit);
		searchEdit.setHint(getString(R.string.hint_new_search));
		// The field cannot be edited; a tap opens SearchActivity with the current keyword instead.
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
		        intent.putExtra("mSearchType", 0);
		        intent.putExtra("searchkey", mKeyword);
		        startActivity(intent);
			}
		});
		// 设置左边的按钮功能与图片
		setLeftImg(R.drawable.ic_search);
		leftImg.setVisibility(View.INVISIBLE);
		// 设置右边的按钮功能与图片
		setRightImg2(R.drawable.ic_search);
		rightImg2.setVisibility(View.INVISIBLE);
		processFilterMenu();
	}

	/**
	 * Puts "keyword" into params only when it is non-empty; otherwise the label shows placeholder
	 * text and no keyword is sent.
	 */
	private void setUrlAddKeyword() {
		if (!TextUtils.isEmpty(mKeyword)) {
			// 搜索事件
			mKeywordTxt.setText(mKeyword);
			params.put("keyword", mKeyword);
		} else {
			mKeywordTxt.setText("请输入楼盘名称或楼盘地址");
		}
	}

	@Override
	public void onNextPage() {
		// Keeps the current params and moves to the next page; parseNewBuilding appends because
		// pageNumber is no longer 1.
		pageNumber++;
		requestServer(params, url, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewBuildingEntity entity = mBuildingHousrList.get(position);
		Intent intent = new Intent(getActivity(), NewHouseDetailActivity.class);
		intent.putExtra("house_id", entity.getId());
		intent.putExtra("cover", entity.getBuildingLogo());
		intent.putExtra("lastRef",
		        String.format("app://portal.homeapp.example/%1$s/new-house/list/index", new CityCache(getActivity()).getCityEntity().getCityPinYinName()));
		startActivity(intent);
	}

	// 筛选接口
	@Override
	public void notifySelectItemList(Map<String, String> datas, boolean isShow) {
	    // Any filter change restarts at page 1 and marks the list to scroll to the top once the
	    // response arrives.
	    mFilterConditionChange = true;
	    pageNumber = 1;
		params.clear();
		setUrlAddKeyword();
		// 重新加入筛选条件
		Set<Map.Entry<String, String>> entrys = datas.entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			// Empty values are dropped, and so is "0" for every key except cpsType. For example,
			// {area:"0", price:"3", cpsType:"0"} yields price=3 and cpsType=0.
			if (!TextUtils.isEmpty(entry.getValue()) && (!"0".equals(entry.getValue()) || "cpsType".equals(entry.getKey())) ) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		// Overwrites whatever cpsType arrived in datas, so the request always matches the selected
		// header tab.
		params.put("cpsType", mCurCpsType);
		requestServer(params, url, isShow);
	}

	@Override
	protected void clickRightImg2() {
	}

	@Override
	protected void clickLeftImg() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchRel:
			// 搜索事件
			clickRightImg2();
			break;
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
	    System.out.println("#onVolleyResponseError");
	    super.onVolleyResponseError(error, errorStr, id);
	    mFilterConditionChange = false;
	    mNewBuildingHeaderWidget.setGettingData(false);
	    // A failed first page empties the list; a failed later page keeps the rows already loaded.
	    if (pageNumber == 1) {
	        mBuildingHousrList.clear();
	        mBuildAdapter.notifyDataSetChanged();
	    }
        // Passes 0, the same value parseNewBuilding uses for a page with no items.
        mNewBuildingHouseListView.setCurrentOffset(0);
        if (mBuildingHousrList.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
		if (mNewBuildingHeaderWidget != null) {
			mNewBuildingHeaderWidget.setEnableOrFalse(true);
		}
		
	}

	@Override
	public void refreshNotifyed() {
		// Skipped while the header reports a request in flight, so overlapping refreshes are not
		// sent; otherwise it resends the current popup filters with the current tab.
		if (!mNewBuildingHeaderWidget.isGettingData()) {
			Map<String, String> paramsMap = mTopPopupUtil.getParamsMap();
			paramsMap.put("cpsType", mCurCpsType);
			notifySelectItemList(paramsMap, false);
		}
	}
	
	@Override
	public void onVolleyResponseSuccess(com.alibaba.fastjson.JSONObject jsonobject, int id) {
	    System.out.println("#jsonobject:" + jsonobject.toJSONString());
	    switch (id){
	        // Dictionary response: the data is parsed into dao for "house_new" and the filter menu
	        // is rebuilt from it.
	        case 0:{
	            DictionaryUtil.parseHouseDictionary(jsonobject.getJSONObject("data"), dao, getHouseType());
	            processFilterMenu();
	            System.out.println("#ID_DICTIONARY");
	            break;
	        }
	        // Listing response: the in-flight flag is cleared before parsing so refreshes are
	        // allowed again.
	        case 1:{
	            mNewBuildingHeaderWidget.setGettingData(false);
	            parseNewBuilding(jsonobject);
	        }
	        break;
	        
	    }
	}
	
	//解析新房数据
	private void parseNewBuilding(com.alibaba.fastjson.JSONObject jsonobject) {
        // Page 1 replaces the list; later pages append to it.
        if (pageNumber == 1) {
            if (mBuildingHousrList != null) {
                mBuildingHousrList.clear();
                mBuildAdapter.notifyDataSetChanged();
            }
        }
        JSONArray buildingList = jsonobject.getJSONObject("data").getJSONArray("buildingList");
        int cnt = 0;
        if (buildingList != null) {
            cnt = buildingList.size();
        }
        // For example, page 2 with 10 entries appends 10 rows and passes 10 as the offset; an
        // empty or missing buildingList passes 0.
        if (cnt > 0){
            List<NewBuildingEntity> returnNewbuildList = new ArrayList<NewBuildingEntity>();
            for (int i = 0; i < cnt; i++) {
                com.alibaba.fastjson.JSONObject detailJson = (com.alibaba.fastjson.JSONObject) buildingList
                        .get(i);
                NewBuildingEntity entitiy = new NewBuildingEntity();
                returnNewbuildList.add(HouseJsonUtil.parseNewBuildingObj(detailJson,
                        entitiy));
            }
            mNewBuildingHouseListView.setCurrentOffset(cnt);
            mBuildingHousrList.addAll(returnNewbuildList);
        } else {
            mNewBuildingHouseListView.setCurrentOffset(0);
        }
        if (mBuildingHousrList.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        if (mNewBuildingHeaderWidget != null) {
            mNewBuildingHeaderWidget.setEnableOrFalse(true);
        }
        // Snapshots tab, params, list, page number and filter selections after every successful
        // page, so restoreNewBuildingMemoryCache can rebuild this state the next time init runs.
        mMainFragmentCache.clearNewBuildingListMemoryCache();
        mMainFragmentCache.setNewBuildingCpsType(mCurCpsType);
        mMainFragmentCache.setNewBuildingHashMap(params);
        mMainFragmentCache.setNewBuildingList(mBuildingHousrList);
        mMainFragmentCache.setNewBuildingPageSize(pageNumber);
        mMainFragmentCache.setNewBuildingFilterMap(mTopPopupUtil.getHistorySelect());
        mBuildAdapter.notifyDataSetChanged();
        // Only filter-triggered loads jump to the first row; paging keeps the scroll position.
        if (mFilterConditionChange) {
            mFilterConditionChange = false;
            if (mBuildingHousrList != null && mBuildingHousrList.size() > 0) {
                mNewBuildingHouseListView.setSelection(0);
            }
        }
        if (mBuildingHousrList != null && mBuildingHousrList.size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
	public String getHouseType() {
		return "house_new";
	}

	@Override
	public String getDictionaryType() {
		return "1";
	}

	@Override
	public boolean isNeedDown() {
		// Returns whether the cached city entity supports new houses.
		return citySelectHelper.getCityCache().getCityEntity().isSupportNewHouse();
	}
	
	/**
	 * Requests the banner with no parameters. The callback caches the posters, shows them and then
	 * starts the first list request, so the list always waits for the banner on this path.
	 */
	public void getTopicBannerList() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		mGetBannerListController = new GetNewBuildingBannerController(getActivity(), paramMap, 
		        new AbstractVolleyController.IVolleyControllListener<ArrayList<PosterView.Poster>, String>() {

			@Override
			public void notifyVolleyResponse(ArrayList<PosterView.Poster> entity, String status) {
			    mMainFragmentCache.clearNewBuildingPosterListMemoryCache();
                mMainFragmentCache.setNewBuildingPosterList(entity);
                mPosterArrayList = entity;
				showPosterList();
				requestNewBuildingList();
			}
		});
		
		mGetBannerListController.postVolleyRequest(false);
	}

	/**
	 * The boolean argument is true only when there are two or more posters. A tap opens the
	 * poster's href in a web view and does nothing when the href is empty.
	 */
	public void showPosterList() {
		mPosterView.setData(mPosterArrayList, 
				new PosterView.PosterOnClickListener() {

					@Override
					public void onPosterclick(int position) {
						PosterView.Poster clickPoster = mPosterArrayList.get(position);
						if (clickPoster != null && !TextUtils.isEmpty(clickPoster.href)) {
							goWap(clickPoster.href);
						} 
					}
			}, mPosterArrayList != null && mPosterArrayList.size() > 1, 3, 
					getResources().getDimensionPixelSize(R.dimen.y10)
			);
		
	}

	/**
	 * Sends the first page with params as they stand and hooks up paging and the search bar click.
	 */
	public void requestNewBuildingList() {
		requestServer(params, url, true);
		mNewBuildingHouseListView.setOnNextPageListener(this);
		// 搜索栏
		mSearchRel = (RelativeLayout) view.findViewById(R.id.searchRel);
		mSearchRel.setOnClickListener(this);
	}
	
	public void goWap(String url) {
		Intent topicBannerIntent = new Intent(getActivity(), SimpleWebViewActivity.class);
		topicBannerIntent.putExtra("extra_header_value", "index");
		topicBannerIntent.putExtra("url", url);
		startActivity(topicBannerIntent);
	}

	@Override
	public void switchToAllBuildingList() {
		startCpsSwitchHttpRequest("0");
	}

	@Override
	public void switchToCpsBuildingList() {
		startCpsSwitchHttpRequest("1");
	}

	/**
	 * Stores the tab first, because notifySelectItemList writes mCurCpsType into params, and then
	 * reuses the filter path so the switch also resets to page 1.
	 */
	public void startCpsSwitchHttpRequest(String cpsType) {
		Map<String, String> paramsMap = mTopPopupUtil.getParamsMap();
		mCurCpsType = cpsType;
		paramsMap.put("cpsType", mCurCpsType);
		notifySelectItemList(paramsMap, false);
		mSwipeLayout.emulatorScrollToBottom();
	}

    /**
     * Restores only when all five cache parts are present and the page size is not -1; a partial
     * cache is ignored and the network path is used instead.
     */
    public boolean restoreNewBuildingMemoryCache() {
        boolean isMemoryCache = false;
        if (mMainFragmentCache.getNewBuildingList() != null && 
                mMainFragmentCache.getNewBuildingPageSize() != -1 && 
                mMainFragmentCache.getNewBuildingHashMap() != null &&
                mMainFragmentCache.getNewBuildingPosterListt() != null &&
                mMainFragmentCache.getNewBuildingFilterMap() != null) {
            if (mMainFragmentCache.getNewBuildingList().size() == 0) {
                if (noData != null) {
                    noData.setVisibility(View.VISIBLE);
                }
            } else {
                if (noData != null) {
                    noData.setVisibility(View.GONE);
                }
            }
            // Refills the existing list and map instead of replacing them, keeping the adapter's
            // and the request's references valid.
            mBuildingHousrList.clear();
            mBuildingHousrList.addAll(mMainFragmentCache.getNewBuildingList());
            // Resumes at the cached page, so the next onNextPage asks for the page after the last
            // one loaded.
            pageNumber = mMainFragmentCache.getNewBuildingPageSize();
            params.clear();
            params.putAll(mMainFragmentCache.getNewBuildingHashMap());
            if (mNewBuildingFilterMap != null) {
                mNewBuildingFilterMap.clear();
            } else {
                mNewBuildingFilterMap = new HashMap<String, String>();
            }
            mNewBuildingFilterMap.putAll(mMainFragmentCache.getNewBuildingFilterMap());
            mPosterArrayList  = mMainFragmentCache.getNewBuildingPosterListt();
            mCurCpsType = mMainFragmentCache.getNewBuildingCpsType();
            isMemoryCache = true;
        }
        return isMemoryCache; 
    }
}
