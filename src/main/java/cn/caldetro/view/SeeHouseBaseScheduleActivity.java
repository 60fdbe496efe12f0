/*
 * Shared base for paged lists of house-viewing schedules. Subclasses supply the adapter's
 * ScheduleType and fill params in makeParams, while this class owns the list, the controller and
 * the paging. initView builds the adapter over schedules, creates the controller with params, lets
 * the subclass fill the map, then posts the first request. Refresh resets to page 1 and next-page
 * advances pageNumber; both clear and refill params before posting.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.SeeHouseScheduleController;
import cn.caldetro.entity.SeeScheduleEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.adapter.SeeHouseScheduleAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SeeHouseBaseScheduleActivity extends BaseActivity
		implements PullRefreshLayout.OnRefreshListener,
		DropDownListView.OnListViewListener,
		AbstractVolleyController.IVolleyControllListener<ArrayList<SeeScheduleEntity>, String> {

	protected SeeHouseScheduleController controller;
	/**
	 * Given to the controller when it is created; refresh and next-page clear and refill this same
	 * map rather than making a new one.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Starts at 1, and notifyVolleyResponse treats page 1 as a fresh load.
	 */
	protected int pageNumber = 1;
	protected int pageSize = 10;
	private PullRefreshLayout pullRefreshLayout;
	private DropDownListView dropDownListView;
	private SeeHouseScheduleAdapter adapter;
	private List<SeeScheduleEntity> schedules;
	private View noHistoryDataTxt;
	protected UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_house_schedule_main);
		setLeftImg(R.drawable.btn_back);
		setTitle(getString(R.string.see_house_schedule_title));
		initView();

	}

	private void initView() {
		userInfo = SysUtils.getUserInfo(this);
		schedules = new ArrayList<SeeScheduleEntity>();
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		dropDownListView = (DropDownListView) findViewById(R.id.dropDownListView);
		noHistoryDataTxt = findViewById(R.id.noHistoryDataTxt);
		// getScheduleType is called here, and makeParams just below, while the subclass is still
		// inside super.onCreate.
		adapter = new SeeHouseScheduleAdapter(this, schedules,
				getScheduleType());
		dropDownListView.setAdapter(adapter);
		dropDownListView.clearFooterView();
		pullRefreshLayout.setOnRefreshListener(this);
		dropDownListView.setOnNextPageListener(this);
		controller = new SeeHouseScheduleController(params, this, this);

		makeParams();

		controller.setRequestStatusListener(pullRefreshLayout);
		controller.postVolleyRequest(true);
	}

	/**
	 * 组装参数
	 */
	public abstract void makeParams();

	public abstract SeeHouseScheduleAdapter.ScheduleType getScheduleType();

	// 刷新，重新加载第一页
	@Override
	public void onRefresh() {
		pageNumber = 1;
		params.clear();
		makeParams();
		controller.postVolleyRequest(false);
	}

	@Override
	public void onNextPage() {
		// Incremented before the request, so the second page sends pageNumber "2".
		pageNumber++;
		params.clear();
		makeParams();
		controller.postVolleyRequest(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void notifyVolleyResponse(ArrayList<SeeScheduleEntity> result,
			String flag) {
		// Page 1 clears the old rows first, so a refresh replaces the list instead of appending to
		// it.
		if (pageNumber == 1) {
			schedules.clear();
			adapter.notifyDataSetChanged();
		}
		if (result != null && result.size() > 0) {
			schedules.addAll(result);
			// Passes the received count to the list view, or 0 when the result is null or empty.
			dropDownListView.setCurrentOffset(result.size());
		} else {
			/**
			 * 未获取到数据时，传递0
			 */
			dropDownListView.setCurrentOffset(0);
		}
		// The empty-state text shows only when the accumulated list is empty, so an empty later
		// page keeps the earlier rows visible.
		if (schedules.isEmpty()) {
			noHistoryDataTxt.setVisibility(View.VISIBLE);
		} else {
			noHistoryDataTxt.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}
}
