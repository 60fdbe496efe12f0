/*
 * Shows a paged list of guide articles for one building, taken from the "buildingId" and
 * "building_name" extras of the launching intent. onCreate reads the extras, wires the list, its
 * adapter and pull-to-refresh, then posts the first request. Refresh resets to page 1 and
 * next-page moves one page on; both refill the params map before posting. notifyVolleyResponse
 * replaces the list on page 1, appends on later pages, and shows the empty-state text when nothing
 * is left.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.HouseInformationController;
import cn.caldetro.entity.Information;
import cn.caldetro.view.adapter.InformationAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导购资讯列表页，渲染上个页面传递过来的buildingid
 */
public class HouseInformationListActivity extends BaseActivity implements
		DropDownListView.OnListViewListener,
		AbstractVolleyController.IVolleyControllListener<ArrayList<Information>, String>,
		PullRefreshLayout.OnRefreshListener {
	/**
	 * Handed to the controller at construction and only ever cleared and refilled in place, so
	 * every request sees the values written by the latest makeParams call.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private HouseInformationController controller;
	private PullRefreshLayout pullRefreshLayout;
	private TextView noHistoryDataTxt;
	private DropDownListView dropDownListView;
	private InformationAdapter infoAdapter;
	private List<Information> infos;
	private String buildingId;
	private String buildingName;
	/**
	 * 1-based page index sent as "pageNumber"; refresh resets it to 1 and each next-page call
	 * increments it.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondhand_information_main);
		setLeftImg(R.drawable.btn_back);
		resolveIntent();
		initView();
	}

	private void resolveIntent() {
		Intent intent = getIntent();

		if (intent != null) {
			buildingId = intent.getStringExtra("buildingId");
			buildingName = intent.getStringExtra("building_name");
			this.setTitle(buildingName + "·导购资讯");
		}
	}

	private void initView() {
		// The activity is passed twice, as context and as the listener that receives
		// notifyVolleyResponse.
		controller = new HouseInformationController(params, this, this);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		dropDownListView = (DropDownListView) findViewById(R.id.informationList);
		noHistoryDataTxt = (TextView) findViewById(R.id.noDataTextView);
		infos = new ArrayList<Information>();
		infoAdapter = new InformationAdapter(this, infos);
		dropDownListView.setAdapter(infoAdapter);
		dropDownListView.clearFooterView();
		pullRefreshLayout.setOnRefreshListener(this);
		dropDownListView.setOnNextPageListener(this);
		makeParams();
		controller.setRequestStatusListener(pullRefreshLayout);
		// The first load posts with true, while refresh and paging post with false.
		controller.postVolleyRequest(true);
	}

	/**
	 * Rebuilds all three request parameters from the current fields, so it must run after any
	 * change to pageNumber and before postVolleyRequest.
	 */
	private void makeParams() {
		params.clear();
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");
		params.put("buildingId", buildingId);
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		makeParams();
		controller.postVolleyRequest(false);
	}

	@Override
	public void onNextPage() {
		// Incremented before the request, so after the first load of page 1 the next-page call
		// asks for page 2.
		pageNumber++;
		makeParams();
		controller.postVolleyRequest(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到导购详情
		Information info = infos.get(position);
		System.out.println("#二手房资讯的封面地址:" + info.getCover());
		Intent intent = new Intent(this, SimpleWebViewActivity.class);
		intent.putExtra("url", info.getUrl());
		intent.putExtra("extra_header_value", "newsList");
		// 导购资讯扩充字段
		intent.putExtra("information_img_url_tag", info.getCover());
		intent.putExtra("information_wap_url_tag", info.getUrl());
		intent.putExtra("information_content_tag", info.getDesc());
		intent.putExtra("information_title_tag", info.getTitle());
		intent.putExtra("wap_webview_tag", "information");

		startActivity(intent);
	}

	@Override
	public void notifyVolleyResponse(ArrayList<Information> result,
			String serverStatus) {
		// A page-1 response (first load or refresh) replaces the old rows instead of appending to
		// them.
		if (pageNumber == 1) {
			infos.clear();
			infoAdapter.notifyDataSetChanged();
		}
		if (result != null && result.size() > 0) {
			infos.addAll(result);
			if (infoAdapter != null) {
				infoAdapter.notifyDataSetChanged();
			}
			// Passes the size of this page to the list, or 0 when the result is null or empty.
			dropDownListView.setCurrentOffset(result.size());
		} else {
			dropDownListView.setCurrentOffset(0);
		}
		if (this.infos.isEmpty()) {
			noHistoryDataTxt.setVisibility(View.VISIBLE);
		} else {
			noHistoryDataTxt.setVisibility(View.GONE);
		}
	}
}
