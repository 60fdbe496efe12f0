/*
 * Shows a paged, pull-to-refresh list of recommended houses for the current user.
 * initViewComponents binds the layout and the list, attaches the adapter to secondHandList and
 * requests the first page. Reaching the end of the list raises mPageIndex and requests the next
 * page, while a pull resets to page 1 and clears the list. Each response appends parsed houses to
 * the shared list, and an error rolls mPageIndex back so the same page can be requested again. A
 * tap opens SecondHandDetailActivity for the tapped house.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.adapter.SecondhandHouseAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.List;

public class SecondHandRecommendActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener, VolleyEncapsulation.IVolleyEncapsulationListener {
	
	public static final String TAG_PAGE_NUMBER = "pageNumber";
	public static final String TAG_PAGE_SIZE = "pageSize";
	public static final String TAG_USERID = "userId";
	/**
	 * Rows requested per page; the server is asked for pages of 10.
	 */
	public static final int ORDER_SUCCESS_PAGE_SIZE = 10;
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	private PullRefreshLayout mHousePullLayout = null;
	private DropDownListView mHouseListView = null;
	private SecondhandHouseAdapter houseAdapter;
	private UserInfo mUserInfo = null;
	/**
	 * One-based page number sent with each request.
	 */
	private int mPageIndex = 1;
	
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<SecondhandBuildingEntity> secondHandList = new ArrayList<SecondhandBuildingEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_recommend);
		setTitle("推荐房源");
		setLeftImg(R.drawable.btn_back);
		initViewComponents();
	}
	
	public void initViewComponents() {
		mHousePullLayout = (PullRefreshLayout) findViewById(R.id.id_swipe_ly);
		mHouseListView = (DropDownListView) findViewById(R.id.secondhandHouseList);
		mHousePullLayout.setOnRefreshListener(this);
		mHouseListView.setOnNextPageListener(new DropDownListView.OnListViewListener() {

			@Override
			public void onNextPage() {
				// Increments before requesting, so page 1 is followed by page 2; a failed request
				// undoes this in onVolleyResponseError.
				mPageIndex++;
				getRecommendHouseList(false);
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes secondHandList directly.
				SecondhandBuildingEntity entity = secondHandList.get(position);
				Intent gotoSecondHandIntent = new Intent(SecondHandRecommendActivity.this, SecondHandDetailActivity.class);
				gotoSecondHandIntent.putExtra("houseId", entity.getId());
				gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());
				CityCache cache = new CityCache(SecondHandRecommendActivity.this);
				// The lastRef extra is built by inserting the cached city's pinyin name into a
				// fixed pattern.
				gotoSecondHandIntent.putExtra("lastRef", String.format("app://portal.listings.example/%1$s/resold-house/buy/success/more", cache.getCityEntity().getCityPinYinName()));
				startActivity(gotoSecondHandIntent);
			}
		});
		houseAdapter = new SecondhandHouseAdapter(this, secondHandList);
		mHouseListView.setAdapter(houseAdapter);
		mHouseListView.clearFooterView();
		// Must run before any request, because getRecommendHouseList reads the user id from it.
		mUserInfo = SysUtils.getUserInfo(SecondHandRecommendActivity.this);
		// Only this first load passes true; refresh and paging pass false.
		getRecommendHouseList(true);
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and empties the shared list, then notifies the adapter so the
		// old rows disappear before the new page arrives.
		mPageIndex = 1;
		if (secondHandList != null) {
			secondHandList.clear();
		}
		if (houseAdapter != null) {
			houseAdapter.notifyDataSetChanged();
		}
		getRecommendHouseList(false);
	}
	
	public void getRecommendHouseList(boolean loading) {
		mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.listings.example/api/tiger/resold-house/house/get-buy-recommend-list", loading);
		mSocketEncapsulation.putSingleData(TAG_USERID, mUserInfo.getUserId());
		mSocketEncapsulation.putSingleData(TAG_PAGE_NUMBER, "" + mPageIndex);
		mSocketEncapsulation.putSingleData(TAG_PAGE_SIZE, "" + ORDER_SUCCESS_PAGE_SIZE);
		mEncapsulation = new VolleyEncapsulation(SecondHandRecommendActivity.this, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(SecondHandRecommendActivity.this);
		// The pull layout is registered as the request status listener on every request.
		mEncapsulation.setRequestStatusListener(mHousePullLayout);
		mEncapsulation.postVolleyParam();
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
		try {
			JSONObject dataJson = jsonObject.getJSONObject("data");
			Log.v("appdebug", "当前接口返回的数据  = " + dataJson.toJSONString());
			JSONArray houseJsonArray = dataJson.getJSONArray("houseList");
			// A non-empty batch is appended; an empty or missing one clears the list footer and
			// adds nothing.
			if (houseJsonArray != null && houseJsonArray.size() > 0) {
				for (int i = 0; i < houseJsonArray.size(); i++) {
					SecondhandBuildingEntity entity = new SecondhandBuildingEntity();
					JSONObject obj = houseJsonArray.getJSONObject(i);
					SecondhandBuildingEntity secondHandBuildEntity = new SecondhandBuildingEntity();
					secondHandBuildEntity.setId(obj.getString("houseId"));
					secondHandBuildEntity.setArea(obj.getString("area"));
					secondHandBuildEntity.setHouseArea(obj.getString("houseArea"));
					secondHandBuildEntity.setProperty(obj.getString("propertyType"));
					secondHandBuildEntity.setHouseType(obj.getString("houseType"));
					secondHandBuildEntity.setTitle(obj.getString("name"));
					secondHandBuildEntity.setPrice(obj.getString("price"));
					secondHandBuildEntity.setHrefUrl(obj.getString("url"));
					secondHandBuildEntity.setCommunityName(obj.getString("communityName"));
					secondHandBuildEntity.setHousePictureUrl(obj.getString("cover"));
					// Floor, decoration and follow id are optional and are set only when their key
					// is present.
					if (obj.containsKey("floor")) {
						secondHandBuildEntity.setFloor(obj.getString("floor"));
					}

					if (obj.containsKey("decoration")) {
						secondHandBuildEntity.setDecoration(obj.getString("decoration"));
					}
					
					if (obj.containsKey("followId")) {
						secondHandBuildEntity.setHouseStarId(obj.getString("followId"));
					}
					// Tag parsing has its own catch, so a bad tag list drops only the tags and the
					// house is still added.
					try {
						JSONArray labelListArray = obj.getJSONArray("tagList");
						if (labelListArray != null) {
							// At most the first three tags are kept; a list of five yields tags 0
							// to 2.
							for (int j = 0; j < labelListArray.size() && j < 3; j++) {
								String labelJson = labelListArray.get(j).toString();
								secondHandBuildEntity.addLabel(labelJson);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					secondHandList.add(secondHandBuildEntity);
				}
				// Tells the list view how many rows this batch added.
				mHouseListView.setCurrentOffset(houseJsonArray.size());
				if (houseAdapter != null) {
					houseAdapter.notifyDataSetChanged();
				}
			} else {
				mHouseListView.clearFooterView();
				if (houseAdapter != null) {
					houseAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any other parsing failure, such as a missing data object, closes the activity.
			finish();
		}
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		super.onVolleyResponseError(error, errorStr, id);
		// Rolls back the increment made in onNextPage; page 1 is never lowered, so a failed first
		// load or refresh stays at 1.
		if (mPageIndex > 1) {
			mPageIndex--;
		}
	}
}
