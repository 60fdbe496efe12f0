/*
 * Shows results for one search passed in the intent as a SearchEntity. With no house attached, it
 * requests pages of results by keyword, and each non-empty page records the search with its total
 * count in search history. With a house attached, it lists only that house under its community
 * name, and paging and refresh do nothing.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.db.SearchHistoryDao;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.SecondhandHouseAdapter;
import cn.caldetro.view.widget.DropDownListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二手房Result.<br>
 */
public class SecondhandHouseResultActivity extends HouseListActivity implements
		DropDownListView.OnListViewListener,
		VolleyEncapsulation.IVolleyEncapsulationListener {

	private SecondhandHouseAdapter houseAdapter;
	private List<SecondhandBuildingEntity> houses;
	/**
	 * When non-null, the screen is in single-house mode and no further requests are made.
	 */
	private SecondhandBuildingEntity house;
	private SearchEntity searchEntity = null;// 搜索条件Entity
	private String url = "http://api.houses.example/api/tiger/resold-house/search/get-list";
	private String mKeyword = "";// 关键字
	/**
	 * Holds only the keyword, set once in initView and reused for every page and refresh.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private SearchHistoryDao mSearchHistoryDao;
	private DropDownListView secondhandHouseList;

	@Override
	public void init() {
		setContentView(R.layout.secondhand_house_main);
		setLeftImg(R.drawable.btn_back);
		initView();
	}

	private void initView() {

		secondhandHouseList = (DropDownListView) findViewById(R.id.secondhandHouseList);
		houses = new ArrayList<SecondhandBuildingEntity>();
		houseAdapter = new SecondhandHouseAdapter(this, houses);
		secondhandHouseList.setAdapter(houseAdapter);
		secondhandHouseList.clearFooterView();
		secondhandHouseList.setOnNextPageListener(this);
		Intent intent = getIntent();
		searchEntity = (SearchEntity) intent.getSerializableExtra("searchEntity");
		// Without a searchEntity extra nothing is requested and no title is set.
		if (searchEntity != null) {
			mKeyword = searchEntity.getKeyword();
			house = (SecondhandBuildingEntity) searchEntity.getHouse();
			if(house==null){
				params.clear();
				params.put("keyword", mKeyword);
				requestServer(params, url, true);
				
			}else{
				
				// In single-house mode the community name replaces the keyword as the title and as
				// the check for saving history.
				mKeyword = house.getCommunityName();
				houses.add(house);
				houseAdapter.notifyDataSetChanged();
			}
			setTitle(mKeyword);
			
		}
	}
	
	@Override
	public void onNextPage() {
		if (house == null) {
			pageNumber++;
			requestServer(params, url, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		SecondhandBuildingEntity entity = houses.get(position);
		Intent gotoSecondHandIntent = new Intent(this,
				SecondHandDetailActivity.class);
		gotoSecondHandIntent.putExtra("houseId", entity.getId());

		gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());
		gotoSecondHandIntent
				.putExtra(
						"lastRef",
						String
								.format(
										"app://portal.houses.example/%1$s/resold-house/search/list/index",
										new CityCache(this).getCityEntity()
												.getCityPinYinName()));
		startActivity(gotoSecondHandIntent);

	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		
		System.out.println("#jsonobject:"+jsonobject.toJSONString());
		switch (id) {
		case 1:// 房源列表
			parseSecondhand(jsonobject);
			break;
		default:
			break;
		}

	}

	private void parseSecondhand(JSONObject jsonobject) {
		
		// Page one replaces the list and later pages append.
		if(pageNumber == 1&&houses != null){
			houses.clear();
			houseAdapter.notifyDataSetChanged();
		}
		
		JSONObject dataObj = jsonobject.getJSONObject("data");
		JSONArray array = null; 
		int count = 0;
		// A missing data object leaves count at 0 and the page empty.
		if(dataObj!=null){
			count = dataObj.getIntValue("count");
			array = dataObj.getJSONArray("houseList");
		
		}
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
				list.add(HouseJsonUtil.parseSecondhandObj(obj, secEntity));

			}
			secondhandHouseList.setCurrentOffset(length);
			houses.addAll(list);
			// History is written for every non-empty page, each time with the total count from
			// that response.
			if (!TextUtils.isEmpty(mKeyword)) {
				mSearchHistoryDao = new SearchHistoryDao(this);

				searchEntity.setCount(count);
				mSearchHistoryDao.insert(searchEntity);
			}
		} else {
			secondhandHouseList.setCurrentOffset(0);
		}
		if(houses.isEmpty()){
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
			
		}
		houseAdapter.notifyDataSetChanged();

	}
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
			String errorStr, int id) {
		super.onVolleyResponseError(error, errorStr, id);
		// A failed first page empties the list; any failure sets the list offset to 0 and updates
		// the no-data view.
		if(pageNumber== 1){
			houses.clear();
			houseAdapter.notifyDataSetChanged();
		}
		secondhandHouseList.setCurrentOffset(0);
		if(houses.isEmpty()){
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
			
		}
	}
	@Override
	public void refreshNotifyed() {
		// Refresh reloads page 1 with the same keyword params, only in keyword mode.
		if(house == null){
			pageNumber = 1;
			requestServer(params, url,false);
		}
	}
	
}
