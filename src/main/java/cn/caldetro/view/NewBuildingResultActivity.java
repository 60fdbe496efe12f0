/*
 * Lists new-building search results and loads them page by page. init reads a SearchEntity from
 * the Intent. If it carries a house, that single house is shown and no request is made; otherwise
 * a request is sent with keyword and area parameters. onNextPage advances pageNumber and
 * refreshNotifyed resets it to 1. Both reuse the same parameters, and replies with id 1 are parsed
 * into the list. A page-1 reply or error clears the old rows first, and a non-empty result with a
 * keyword is stored in search history.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.db.SearchHistoryDao;
import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.NewBuildingAdapter;
import cn.caldetro.view.widget.DropDownListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewBuildingResultActivity extends HouseListActivity implements DropDownListView.OnListViewListener,VolleyEncapsulation.IVolleyEncapsulationListener{

	private String url = "http://portal.api.example/api/tiger/new-house/search/get-list";
	private NewBuildingAdapter mBuildAdapter;
	private DropDownListView mNewBuildingHouseListView;
	private List<NewBuildingEntity> mBuildingHousrList;
	private NewBuildingEntity house;
	private SearchEntity searchEntity = null;
	private String mKeyword = "";
	private String mAreaCode = "";
	private String mTitle = "";
	private SearchHistoryDao mSearchHistoryDao;
	/**
	 * Shared by the first request, next-page requests and refreshes; keyword and area are added
	 * only when they are non-empty.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	
	@Override
	public void init() {
		setContentView(R.layout.newbuilding_result_main);
		setLeftImg(R.drawable.btn_back);
		mBuildingHousrList = new ArrayList<NewBuildingEntity>();
		mNewBuildingHouseListView = (DropDownListView) findViewById(R.id.newBuildingHouseList);
		mBuildAdapter = new NewBuildingAdapter(this, mBuildingHousrList);
		mNewBuildingHouseListView.setAdapter(mBuildAdapter);
		mNewBuildingHouseListView.clearFooterView();
		searchEntity = (SearchEntity) getIntent().getSerializableExtra("searchEntity");
		if (searchEntity!=null) {
			mKeyword = searchEntity.getKeyword();
			mAreaCode = searchEntity.getAreaCode();
			mTitle = searchEntity.getTitle();
			house = (NewBuildingEntity) searchEntity.getHouse();
			// With no preset house the list starts empty and is filled by the request below.
			if(house == null) {
				params.clear();
				if(!TextUtils.isEmpty(mKeyword)) {
					params.put("keyword", mKeyword);
				}
				if(!TextUtils.isEmpty(mAreaCode)) {
					params.put("area", mAreaCode);
				}
				requestServer(params, url, true);
			} else {
				// With a preset house the keyword becomes its building name, so later refreshes or
				// next pages search by that name.
				mKeyword = house.getBuildingName();
				if(!TextUtils.isEmpty(mKeyword)) {
					params.put("keyword", mKeyword);
				}
				// The preset house is shown as the only row and no request is sent at this point.
				mBuildingHousrList.add(house);
				mBuildAdapter.notifyDataSetChanged();
			}
			setTitle(mKeyword);
			// A non-empty title from the search replaces the keyword title set just above.
			if (!TextUtils.isEmpty(mTitle)) {
				setTitle(mTitle);
			}
		} 
		// The page listener is attached even when no SearchEntity was passed.
		mNewBuildingHouseListView.setOnNextPageListener(this);
	}
	
	@Override
	public void onNextPage() {
		// The page number goes up before the request, so the first next page after page 1 asks for
		// page 2.
		pageNumber++;
		requestServer(params, url, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewBuildingEntity entity = mBuildingHousrList.get(position);
		Intent intent = new Intent(this, NewHouseDetailActivity.class);
		intent.putExtra("house_id", entity.getId());
		intent.putExtra("cover", entity.getBuildingLogo());
		// Tells the detail screen where it was opened from, using the current city's pinyin name
		// in the path.
		intent.putExtra("lastRef", String.format("app://portal.example/%1$s/new-house/search/list/index", new CityCache(this).getCityEntity().getCityPinYinName()));
		startActivity(intent);
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr,int id) {
		System.out.println("#onVolleyResponseError");
		super.onVolleyResponseError(error, errorStr,id);
		// An error on page 1 empties the list, while an error on a later page keeps the rows
		// already loaded.
		if (pageNumber == 1) { // 刷新操作
			mBuildingHousrList.clear();
			mBuildAdapter.notifyDataSetChanged();
		}
		// Reports that no rows came in, in the same way as an empty successful page.
		mNewBuildingHouseListView.setCurrentOffset(0);
		if (mBuildingHousrList.isEmpty()) {
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshNotifyed() {
		// A refresh restarts at page 1, so its reply replaces the list instead of adding to it.
		pageNumber = 1;
		requestServer(params, url, false);
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject,int id) {
		System.out.println("#jsonobject:"+jsonobject.toJSONString());
		// Only replies tagged with id 1 are parsed; any other id is ignored.
		switch (id) {
		case 1:
			parseNewBuilding(jsonobject);
			break;

		default:
			break;
		}

	}
	
	private void parseNewBuilding(JSONObject jsonobject){
		// A page-1 reply replaces the list, so old rows are cleared before the new ones are added.
		if (pageNumber == 1) {
			if (mBuildingHousrList != null) {
				mBuildingHousrList.clear();
				mBuildAdapter.notifyDataSetChanged();
			}
		}
		JSONObject dataObj = jsonobject.getJSONObject("data");
		int length = 0;
		JSONArray array = null;
		int count = 0 ;
		if (dataObj != null) {
			// fastjson's getIntValue gives 0 when "count" is missing; this is the server's total
			// and not the size of this page.
			count = dataObj.getIntValue("count");
			array = dataObj.getJSONArray("buildingList");
		}
		if (array != null) {
			length = array.size();
		}
		if (length > 0) {
			List<NewBuildingEntity> returnNewbuildList = new ArrayList<NewBuildingEntity>();

			for (int i = 0; i < length; i++) {
				JSONObject detailJson = (JSONObject) array.get(i);
				NewBuildingEntity entitiy = new NewBuildingEntity();
				returnNewbuildList.add(HouseJsonUtil.parseNewBuildingObj(detailJson, entitiy));
			}

			// The list view is told how many rows this page added; for example, a page of 20
			// buildings gives 20.
			mNewBuildingHouseListView.setCurrentOffset(length);
			mBuildingHousrList.addAll(returnNewbuildList);
			// History is written on every non-empty page while there is a keyword, storing the
			// server's total count with the search.
			if(!TextUtils.isEmpty(mKeyword)) {
				mSearchHistoryDao = new SearchHistoryDao(this);
				searchEntity.setCount(count);
				mSearchHistoryDao.insert(searchEntity);
			}
		} else {
			mNewBuildingHouseListView.setCurrentOffset(0);
		}
		// The empty-state view is based on all loaded rows, not only on this page.
		if (mBuildingHousrList.isEmpty()){
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		mBuildAdapter.notifyDataSetChanged();
	}
}
