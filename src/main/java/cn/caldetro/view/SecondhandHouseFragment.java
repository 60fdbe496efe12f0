/*
 * Shows the second-hand housing tab: a paged list of listings fetched from a search endpoint,
 * narrowed by a top filter menu and an optional keyword, with a header of shortcut buttons and a
 * title-bar search box. initView builds the list, then either restores the last list, request
 * params, page number and filter selections from the shared MainFragmentCache or requests page
 * one. Each successful list response (id 1) is parsed into houses, the adapter is refreshed and
 * that state is written back to the cache, so saving and restoring form a loop. The params map is
 * the shared request state: filter changes and refreshes rebuild it and go back to page 1, while
 * scrolling increments pageNumber and reuses it. Dictionary responses (id 0) are stored through
 * dao and the filter menu is rebuilt.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.cache.MainFragmentCache;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.DictionaryUtil;
import cn.caldetro.util.SecondhandTopMenuProcessor;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.SecondhandHouseAdapter;
import cn.caldetro.view.widget.DropDownListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 二手房主tab
 */
public class SecondhandHouseFragment extends HouseListFragment implements
		DropDownListView.OnListViewListener,
		VolleyEncapsulation.IVolleyEncapsulationListener, View.OnClickListener {

	/**
	 * Request codes; the transfer-service and sell-house codes are handled in onActivityResult,
	 * while the change-city code is used with the hosting activity's startActivityForResult, so
	 * that result is delivered to the activity's own onActivityResult.
	 */
	public static final int REQUESTCODE_TRANSFER_SERVICE = 17;
	public static final int REQUESTCODE_SELLHOUSE = 18;
	public static final int REQUESTCODE_CHANGECITY = 19;
	private SecondhandHouseAdapter houseAdapter;
	/**
	 * Backing list given to houseAdapter; it is only cleared and refilled in place so the adapter
	 * keeps seeing the same list, and it is also handed to the cache after each parse.
	 */
	private List<SecondhandBuildingEntity> houses;
	private SearchEntity searchEntity = null;// 搜索条件Entity
	private String url = "http://api.houses.example/api/tiger/resold-house/search/get-list";
	private String mKeyword = "";// 关键字
	/**
	 * Request parameters for every list call; rebuilt by notifySelectItemList, restored from the
	 * cache, and reused unchanged when loading further pages.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private View view = null;
	private View mSecondHandRoomHeader = null;

	private DropDownListView secondhandHouseList;
	private TextView editSearch;
	private TextView currentCityTextView;
	private LayoutInflater mLayoutInflater = null;

	private MainFragmentCache mMainFragmentCache = null;

	/**
	 * Filter selections restored from the cache and passed to the menu processor so earlier
	 * choices show again; stays null until a restore succeeds.
	 */
	private HashMap<String, String> mFilterMap = null;// 选择条件项目。
	/**
	 * Set when a filter change triggers a request; parseSecondhand then scrolls to the top and
	 * clears it, and an error also clears it.
	 */
	private boolean mFilterConditionChange = false;

	/**
	 * Keeps the inflater for inflating the header and gets the cache singleton; initView and
	 * restoreLastSecondHandData rely on both being set here first.
	 */
	@Override
	public View init(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.secondhand_house_main, null);
		this.mLayoutInflater = inflater;
		mMainFragmentCache = MainFragmentCache.getMainFragmentCacheInstance();
		return view;
	}

	/**
	 * Replaces the title text with a search field that only acts as a button, opening
	 * SearchActivity with search type 1 and the current keyword.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleText.setVisibility(View.GONE);
		titleRoot.findViewById(R.id.title_search_layout).setVisibility(
				View.VISIBLE);
		EditText searchEdit = (EditText) titleRoot
				.findViewById(R.id.title_edit);
		searchEdit.setHint(getString(R.string.hint_second_search));
		// With no input type and no focus the keyboard never opens, so taps reach the click
		// listener instead.
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("mSearchType", 1);
				intent.putExtra("searchkey", mKeyword);
				startActivity(intent);
				StatService.onEvent(context, "house_search",
						getString(R.string.baidu_stat_search),
						1);
			}
		});

		setRightTitle("地图");
	}

	/**
	 * Rebuilds the filter bar from scratch: old views are removed, and a new processor gets the
	 * current mFilterMap so saved selections reappear, with this fragment as the listener that
	 * receives selections in notifySelectItemList.
	 */
	public void processFilterMenu() {
		topMenus.removeAllViews();
		mSelectMenuProcessor = new SecondhandTopMenuProcessor(getActivity(),
				topMenus, mTopPopupUtil, dao);
		mSelectMenuProcessor.setFilterMap(mFilterMap);
		mSelectMenuProcessor.setPopupSelectListener(this);
		mSelectMenuProcessor.processFilterMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked; the matching web page opens only if the user is logged
		// in once control returns.
		switch (requestCode) {
		case REQUESTCODE_TRANSFER_SERVICE:
			if (SysUtils.isUserLogin(getActivity())) {
				gotoSecondHandRelatedIntent("http://topic.houses.example/m_guohudaiban");
			}

			break;

		case REQUESTCODE_SELLHOUSE:
			if (SysUtils.isUserLogin(getActivity())) {
				gotoSecondHandRelatedIntent("http://m.houses.example/hf/esf/fabufangyuan");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 在网页中打开二手房相关页面
	 * 
	 * @param url 页面地址
	 */
	public void gotoSecondHandRelatedIntent(String url) {
		Intent secondHandRelatedIntent = new Intent(getActivity(),
				SimpleWebViewActivity.class);
		secondHandRelatedIntent.putExtra("extra_header_value", "index");
		secondHandRelatedIntent.putExtra("url", url);
		startActivity(secondHandRelatedIntent);
	}

	/**
	 * Order matters: the header goes on before the adapter is set, the adapter is created over
	 * houses before the restore fills that list, and the menu is built last so it sees the
	 * restored filter map.
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);

		currentCityTextView = (TextView) view.findViewById(R.id.currentCity);
		currentCityTextView.setVisibility(View.VISIBLE);
		currentCityTextView.setText(CitySelectHelper.getInstance(context)
				.getCityCache().getCityEntity().getCityName());

		secondhandHouseList = (DropDownListView) view
				.findViewById(R.id.secondhandHouseList);

		mSecondHandRoomHeader = mLayoutInflater.inflate(
				R.layout.secondhand_header, null);

		mSecondHandRoomHeader.findViewById(R.id.second_hand_sell)
				.setOnClickListener(this);
		mSecondHandRoomHeader.findViewById(R.id.second_hand_buy)
				.setOnClickListener(this);
		mSecondHandRoomHeader.findViewById(R.id.second_hand_around)
				.setOnClickListener(this);
		currentCityTextView.setOnClickListener(this);

		secondhandHouseList.addHeaderView(mSecondHandRoomHeader);

		houses = new ArrayList<SecondhandBuildingEntity>();
		setLeftImg(R.drawable.btn_back);
		secondhandHouseList.setOnNextPageListener(this);

		editSearch = (TextView) view.findViewById(R.id.editSearch);

		editSearch.setOnClickListener(this);

		searchEntity = null;

		if (searchEntity != null) {
			mKeyword = searchEntity.getKeyword();

		}
		// The keyword is put into params first; a successful restore below replaces the whole map
		// with the cached one.
		params.clear();
		setUrlAddKeyword();

		houseAdapter = new SecondhandHouseAdapter(getActivity(), houses);

		// With no complete cache, page one is requested with the show flag true; on restore, no
		// request is made and only the tag label must be put back on the adapter.
		if (!restoreLastSecondHandData()) {
			requestServer(params, url, true);
		} else {
			Log.v("HouseDebug", "热门标签 = " + mMainFragmentCache.getSecondHandTag());
			houseAdapter.setHouseTag(mMainFragmentCache.getSecondHandTag());
		}
		secondhandHouseList.setAdapter(houseAdapter);
		secondhandHouseList.clearFooterView();

		processFilterMenu();
	}

	/**
	 * 将关键字显示在搜索框并加入请求参数
	 */
	private void setUrlAddKeyword() {
		if (!TextUtils.isEmpty(mKeyword)) {
			editSearch.setText(mKeyword);
			params.put("keyword", mKeyword);
		} else {
			editSearch.setText("请输入关键词");

		}
	}

	@Override
	public void onNextPage() {
		// The page is incremented before the request; onVolleyResponseError decrements it again
		// for a failed later page.
		pageNumber++;
		requestServer(params, url, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			SecondhandBuildingEntity entity = houses.get(position);
			Intent gotoSecondHandIntent = new Intent(getActivity(),
					SecondHandDetailActivity.class);
			gotoSecondHandIntent.putExtra("houseId", entity.getId());

			gotoSecondHandIntent.putExtra("house_icon",
					entity.getHousePictureUrl());
			// The city's pinyin name goes into the lastRef value passed to the detail screen.
			String cityPinYinName = new CityCache(getActivity()).getCityEntity()
					.getCityPinYinName();
			gotoSecondHandIntent.putExtra(
					"lastRef",
					String.format(
							"app://portal.houses.example/%1$s/resold-house/list/index",
							cityPinYinName));
			startActivity(gotoSecondHandIntent);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		// The id tells which request answered: 0 is dictionary data stored through dao for this
		// house type, after which the filter menu is rebuilt; 1 is a page of listings; other ids
		// are ignored.
		switch (id) {
		case 0:// 字典数据
			DictionaryUtil.parseHouseDictionary(
					jsonobject.getJSONObject("data"), dao, getHouseType());
			processFilterMenu();
			System.out.println("#ID_DICTIONARY");
			break;
		case 1:// 房源列表
			parseSecondhand(jsonobject);
			break;
		default:
			break;
		}

	}

	/**
	 * Page one replaces the list and later pages append; e.g. a second page of 20 items sets the
	 * list's offset to 20 and grows houses from 20 to 40, while an empty page sets the offset to
	 * 0.
	 */
	private void parseSecondhand(JSONObject jsonobject) {
	
		if (pageNumber == 1 && houses != null) {
			houses.clear();
			houseAdapter.notifyDataSetChanged();
		}
	
		System.out.println("# sec json:"+jsonobject.toJSONString());

		JSONObject jsonObject = jsonobject.getJSONObject("data");
		
		// The total count goes into the inherited count field, separate from the number of items
		// in this page.
		count = jsonObject.getIntValue("count");

		JSONArray array = jsonObject.getJSONArray("houseList");

		List<SecondhandBuildingEntity> list = new ArrayList<SecondhandBuildingEntity>();
		int length = 0;
		if (array != null) {

			length = array.size();
			
		}

		if (length > 0) {
			JSONObject obj;
			for (int i = 0; i < length; i++) {
				obj = array.getJSONObject(i);

				SecondhandBuildingEntity secEntity = new SecondhandBuildingEntity();

				list.add(HouseJsonUtil
						.parseSecondhandMainList(obj, secEntity));

			}
			secondhandHouseList.setCurrentOffset(length);
			houses.addAll(list);
		} else {
			secondhandHouseList.setCurrentOffset(0);
		}

		// When the request filtered by a tag, the tag's display text is taken from the houseTag
		// dictionary entry whose key matches; if none matches, or no tag was sent, the label stays
		// empty.
		String tag = "";
		if (params.containsKey("tag")) {
			List<BaseDictionary> tagList = dao.findAll(getHouseType(),
					"houseTag");
			String key = params.get("tag");
			for (BaseDictionary d : tagList) {
				if (key.equals(d.key)) {
					tag = d.value;
					break;
				}
			}
		}
		if (houseAdapter != null) {
			houseAdapter.setHouseTag(tag);
		}
		houseAdapter.notifyDataSetChanged();
		// 保存数据
		mMainFragmentCache.clearSecondHandMemoryCache();
		mMainFragmentCache.setSecondHandTag(tag);
		mMainFragmentCache.setSecondhandBuildingEntityList(houses);
		mMainFragmentCache.setSecondHandParamMap(params);
		mMainFragmentCache.setSecondhandPageSize(pageNumber);
		mMainFragmentCache.setSecondFilterMap(mTopPopupUtil.getHistorySelect());

		// 过滤条件有变更滑动至第一个位置
		if (mFilterConditionChange) {
			mFilterConditionChange = false;
			if (houses != null) {
				if (houses.size() > 0) {
					secondhandHouseList.setSelection(0);
				}
			}
		}
		if (houses != null && houses.size() > 0) {
			noData.setVisibility(View.GONE);
		} else {
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
			String errorStr, int id) {
		super.onVolleyResponseError(error, errorStr, id);
		// Clearing the flag means a later successful page will not scroll to the top for a filter
		// change whose request failed.
		mFilterConditionChange = false;
		// The footer is cleared only when a later page fails, and that page is asked for again
		// on the next scroll.
		if (pageNumber != 1) {
			secondhandHouseList.clearFooterView();
			pageNumber--;
		}
	}

	/**
	 * 地图定位/房源查找
	 */
	@Override
	protected void clickRightTitle() {
		// Uses the change-city request code through the hosting activity, then logs an analytics
		// event.
		Intent intent = new Intent(getActivity(), MapHouseFinderActivity.class);
		getActivity().startActivityForResult(intent,
				REQUESTCODE_CHANGECITY);
		StatService.onEvent(context, "house_map_search",
				getString(R.string.baidu_stat_map_search),
				1);
	}

	@Override
	protected void clickLeftImg() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches by view id: the city label and search box open selection and search screens,
		// and each of the three header shortcuts opens its screen and logs an analytics event.
		switch (v.getId()) {
		case R.id.currentCity:
			// 选择城市切换
			intent = new Intent(getActivity(), CitySelectActivity.class);
			getActivity().startActivityForResult(intent,
					REQUESTCODE_CHANGECITY);
			break;
		case R.id.editSearch:
			// 关键字搜索
			intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("mSearchType", 1);
			intent.putExtra("searchkey", mKeyword);
			startActivity(intent);
			break;
		case R.id.second_hand_sell:
			intent = new Intent(getActivity(), SecondhandSellActivity.class);
			startActivity(intent);
			StatService.onEvent(context, "house_go_sell",
					getString(R.string.baidu_stat_sellhouse),
					1);
			break;
		case R.id.second_hand_buy:

			intent = new Intent(getActivity(), BuyHouseEditActivity.class);
			startActivity(intent);
			StatService.onEvent(context, "house_go_buy",
					getString(R.string.baidu_stat_buyhouse),
					1);
			break;
		case R.id.second_hand_around:
			intent = new Intent(getActivity(),
					NearbySecondhandHouseActivity.class);
			startActivity(intent);
			StatService.onEvent(context, "around_oldhouse",
					getString(R.string.baidu_stat_around_oldhouse),
					1);
			break;
		default:
			break;
		}
	}

	@Override
	public void notifySelectItemList(Map<String, String> datas,
			boolean isShow) {
		mFilterConditionChange = true;
		pageNumber = 1;
		params.clear();
		setUrlAddKeyword();
		Set<Map.Entry<String, String>> entrys = datas.entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			if (!TextUtils.isEmpty(entry.getValue())
					&& !"0".equals(entry.getValue())) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		requestServer(params, url, isShow);

	}

	@Override
	public String getHouseType() {
		return "house_secondhand";
	}

	@Override
	public void refreshNotifyed() {
		// A refresh rebuilds params from the menu's current selections and reloads page 1 with the
		// show flag false.
		notifySelectItemList(mTopPopupUtil.getParamsMap(), false);
	

	}

	@Override
	public String getDictionaryType() {
		return "2";
	}

	@Override
	public boolean isNeedDown() {
		return true;
	}
	
	/**
	 * 恢复上次保存的二手房列表数据
	 * 
	 * @return 有缓存数据并已恢复时返回true
	 */
	public boolean restoreLastSecondHandData() {
		// Restores only when the list, params and filter map are all cached and the page is not
		// -1; an empty cached list still counts and shows the no-data view.
		if (mMainFragmentCache.getSecondBuildList() != null
				&& mMainFragmentCache.getSecondhandPageSize() != -1
				&& mMainFragmentCache.getSecondHandParamMap() != null
				&& mMainFragmentCache.getSecondFilterMap() != null) {
			if (mMainFragmentCache.getSecondBuildList().size() == 0) {
				if (noData != null) {
					noData.setVisibility(View.VISIBLE);
				}
			} else if (noData != null) {
				noData.setVisibility(View.GONE);
			}
			// Refilled in place because the adapter already holds this list.
			houses.clear();
			houses.addAll(mMainFragmentCache.getSecondBuildList());
			// The saved page carries over, so if 3 was cached, the next scroll requests page 4.
			pageNumber = mMainFragmentCache.getSecondhandPageSize();
			params.clear();
			params.putAll(mMainFragmentCache.getSecondHandParamMap());
			if (mFilterMap != null) {
				mFilterMap.clear();
			} else {
				mFilterMap = new HashMap<String, String>();
			}
			mFilterMap.putAll(mMainFragmentCache.getSecondFilterMap());
			return true;
		}
		return false;
	}
}
