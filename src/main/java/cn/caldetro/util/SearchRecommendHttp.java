/*
 * Fetches recommended new buildings or resold-house communities by POST and turns the reply into
 * SearchEntity rows for a listener. The caller's list is cleared and refilled in place, and that
 * same list goes to the listener on both success and error, so a failed request delivers an empty
 * list. requestUrl picks the endpoint from mSearchType. The request id carried through Volley
 * selects the parser and the listener method on return.
 */
package cn.caldetro.util;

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

import java.util.List;

public class SearchRecommendHttp implements VolleyEncapsulation.IVolleyEncapsulationListener {
	
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	private static final int REQUEST_NEWBUILDING_REC=111;
	private static final int REQUEST_SECONDHAND_REC=112;
	private Context mContext;
	private SearchRecommendListener searchRecommendListener;
	
	//根据不同搜索类型改动数据列表
	private List<SearchEntity> mSearchList;
	//0表示新房搜索，其他表示二手房搜索
	private int mSearchType;
	
	/**
	 * searchList is kept by reference, and all results are written into it.
	 */
	public SearchRecommendHttp(Context context, int searchType, List<SearchEntity> searchList) {
		this.mContext = context;
		this.mSearchType = searchType;
		this.mSearchList = searchList;
	}
	
	/**
	 * Each call replaces the request wrapper; a null context falls back to
	 * MainActivity.getFragmentActivity().
	 */
	private void makeUrl(String url) {
		if (mContext == null) {
			mContext = MainActivity.getFragmentActivity();
		}
		System.out.println("#url:" + url);
		mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
		// 1 = POST
		mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
	}
	
	public void requestNewBuildingRecommend() {
		String url = "http://portal.api.example/api/tiger/new-house/building/get-recommend-list";
		makeUrl(url);
		mEncapsulation.postVolleyParam(REQUEST_NEWBUILDING_REC);
	}
	
	public void requestSecondhandRecommend() {
		String url = "http://portal.api.example/api/tiger/resold-house/community/get-recommend-list";
		makeUrl(url);
		mEncapsulation.postVolleyParam(REQUEST_SECONDHAND_REC);
	}
	
	/**
	 * 0 means new buildings; any other value means resold houses.
	 */
	public void requestUrl() {
		if(mSearchType == 0) {
			requestNewBuildingRecommend();
		}else {
			requestSecondhandRecommend();
		}
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
		System.out.println("#jsonobject:" + jsonObject);
		// The list is cleared before parsing so results never mix with a previous request's rows.
		JSONObject dataObj =  jsonObject.getJSONObject("data");
		mSearchList.clear();
		switch (id) {
		case REQUEST_NEWBUILDING_REC:
			parseNewBuildingRec(dataObj);
			if(searchRecommendListener != null) {
				searchRecommendListener.getNewBuildingRecommendListener(mSearchList);
			}
			break;
		case REQUEST_SECONDHAND_REC:
			parseSecondhandRec(dataObj);
			if(searchRecommendListener != null) {
				searchRecommendListener.getSecondhandRecommendListener(mSearchList);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		// Errors still notify the matching listener with the list already emptied, so a caller
		// waiting for results gets an empty list. Exceptions are printed and dropped.
		try {
			mSearchList.clear();
			switch (id) {
			case REQUEST_NEWBUILDING_REC:
				if(searchRecommendListener != null) {
					searchRecommendListener.getNewBuildingRecommendListener(mSearchList);
				}
				break;
			case REQUEST_SECONDHAND_REC:
				if(searchRecommendListener != null) {
					searchRecommendListener.getSecondhandRecommendListener(mSearchList);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each item of data.recommendList becomes a row whose display name is the area in brackets
	 * before the building name; for example, area_rec East and buildingName Park give [East]Park.
	 * The count is fixed at 1 and the parsed building is attached.
	 */
	private void parseNewBuildingRec(JSONObject dataObj) {
		JSONArray recommendListObj = dataObj.getJSONArray("recommendList");
		int length = recommendListObj.size();
		for(int i=0; i<length; i++) {
			JSONObject obj = recommendListObj.getJSONObject(i);
			SearchEntity search = new SearchEntity();
			search.setBuildName("["+obj.getString("area_rec")+"]"+obj.getString("buildingName"));
			search.setSearchName(obj.getString("buildingName"));
			search.setPrice(obj.getString("price"));
			search.setCount(1);
			search.setSearchType(mSearchType);
			search.setSearchHistory(SearchEntity.SearchHistory.RECOMMEND_NEW);
			NewBuildingEntity house = HouseJsonUtil.parseNewBuildingObj(obj, null);
			search.setHouse(house);
			mSearchList.add(search);
		}
	}
	
	/**
	 * Works like the new-building parser, but reads area instead of area_rec, takes the count from
	 * resoldHouseCount and attaches no house object.
	 */
	private void parseSecondhandRec(JSONObject dataObj) {
		JSONArray recommendListObj = dataObj.getJSONArray("recommendList");
		int length = recommendListObj.size();
		for(int i=0; i<length; i++) {
			JSONObject obj = recommendListObj.getJSONObject(i);
			SearchEntity search = new SearchEntity();
			search.setBuildName("["+obj.getString("area")+"]"+obj.getString("buildingName"));
			search.setSearchName(obj.getString("buildingName"));
			search.setCount(obj.getIntValue("resoldHouseCount"));
			search.setSearchType(mSearchType);
			search.setSearchHistory(SearchEntity.SearchHistory.RECOMMEND_SECOND);
			mSearchList.add(search);
		}
	}
	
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
	 * Changes which endpoint requestUrl chooses and the type stamped on parsed rows.
	 */
	public void setSearchType(int searchType) {
		this.mSearchType = searchType;
	}

	public interface SearchRecommendListener {
		public void getNewBuildingRecommendListener(List<SearchEntity> searchList);
		public void getSecondhandRecommendListener(List<SearchEntity> searchList);
	}
	
}
