/*
 * Shows a paged list of new buildings, filtered by an area code from the starting intent when one
 * is given, with pull-to-refresh and load-on-scroll. Both gestures change pageNumber, rebuild the
 * shared params map and post a request through the one controller. Every reply arrives in
 * notifyVolleyResponse, which replaces the list for page 1 and appends to it for later pages.
 * Tapping a row opens the detail screen for that building.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.NewBuildingListController;
import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.view.adapter.NewBuildingAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 子类列表
 * </pre>
 */
public class NewBuildingSimpleListActivity extends BaseActivity implements
		DropDownListView.OnListViewListener,
		AbstractVolleyController.IVolleyControllListener<ArrayList<NewBuildingEntity>, String>,
		PullRefreshLayout.OnRefreshListener {
	public final static String EXTRA_AREACODE = "extra_areacode";
	public final static String EXTRA_TITLE = "extra_title";
	/**
	 * One map instance, handed to the controller in initView; makeParams clears and refills it in
	 * place rather than replacing it.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Starts at 1, the first page, as onRefresh sets it again.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private DropDownListView dropDownListView;
	private List<NewBuildingEntity> newHouseList;
	private NewBuildingAdapter newBuildingAdapter;
	private TextView noHistoryDataTxt;
	private NewBuildingListController controller;
	private PullRefreshLayout pullRefreshLayout;
	/**
	 * Null when the intent has no such extra; makeParams then sends no area filter.
	 */
	private String areaCode;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbuilding_result_main);
		setLeftImg(R.drawable.btn_back);
		resolveIntent();

		initView();
	}

	private void resolveIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			areaCode = intent.getStringExtra(EXTRA_AREACODE);
			title = intent.getStringExtra(EXTRA_TITLE);

			setTitle(title);
		}
	}

	private void initView() {
		controller = new NewBuildingListController(params, this, this);
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.id_swipe_ly);

		this.dropDownListView = (DropDownListView) findViewById(R.id.newBuildingHouseList);
		this.noHistoryDataTxt = (TextView) findViewById(R.id.noHistoryDataTxt);
		this.newHouseList = new ArrayList<>();
		this.newBuildingAdapter = new NewBuildingAdapter(this, newHouseList);
		this.dropDownListView.setAdapter(newBuildingAdapter);
		dropDownListView.clearFooterView();

		pullRefreshLayout.setOnRefreshListener(this);
		dropDownListView.setOnNextPageListener(this);

		// Fills params before the first request is posted below.
		makeParams();

		controller.setRequestStatusListener(pullRefreshLayout);
		controller.postVolleyRequest(true);
	}

	private void makeParams() {
		// Values go in as strings: with pageNumber 3 the map holds pageNumber "3" and pageSize
		// "10", plus area only when areaCode is non-empty.
		params.clear();
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");

		if (!TextUtils.isEmpty(areaCode)) {
			params.put("area", areaCode);
		}
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		makeParams();
		controller.postVolleyRequest(false);
	}

	@Override
	public void onNextPage() {
		// The page number advances before the request is sent, so the reply handler sees the page
		// just asked for.
		pageNumber++;
		makeParams();
		controller.postVolleyRequest(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The extras carry the building id, its logo and a reference string built from the cached
		// city's pinyin name and the building id.
		NewBuildingEntity sampleEntity = newHouseList.get(position);

		Intent intent = new Intent(this, NewHouseDetailActivity.class);
		intent.putExtra("house_id", sampleEntity.getId());
		intent.putExtra("cover", sampleEntity.getBuildingLogo());
		String cityPinYinName = new CityCache(this).getCityEntity()
				.getCityPinYinName();
		intent.putExtra("lastRef", String.format(
				"app://portal.example/%1$s/new-house/%2$s/recommend",
				cityPinYinName, sampleEntity.getId()));
		startActivity(intent);
	}

	@Override
	public void notifyVolleyResponse(ArrayList<NewBuildingEntity> t,
			String errorCode) {
		// Page 1 means a first load or a refresh, so the old rows are dropped before the reply's
		// rows are added.
		if (pageNumber == 1) {
			newHouseList.clear();
			newBuildingAdapter.notifyDataSetChanged();
		}
		if (t != null && t.size() > 0) {
			this.newHouseList.addAll(t);
			if (newBuildingAdapter != null) {
				newBuildingAdapter.notifyDataSetChanged();
			}
			// The offset is the size of this reply alone: a full page gives 10, while a null or
			// empty reply gives 0, even when errorCode reports a failure.
			dropDownListView.setCurrentOffset(t.size());
		} else {
			dropDownListView.setCurrentOffset(0);
		}
		// The empty-data text depends on the merged list, so an empty later page keeps the earlier
		// rows visible.
		if (newHouseList.isEmpty()) {
			noHistoryDataTxt.setVisibility(View.VISIBLE);
		} else {
			noHistoryDataTxt.setVisibility(View.GONE);
		}
	}
}
