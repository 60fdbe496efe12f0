/*
 * Lists the house types of one building page by page and opens the detail screen for a tapped row.
 * Pull-to-refresh goes back to page 1 and reaching the end asks for the next page; both rebuild
 * the shared params map and post through the controller. Results arrive in notifyVolleyResponse.
 * pageNumber ties these together: a page 1 response replaces the list, and later pages append to
 * it. The optional room filter from the intent is sent only when it is non-empty.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.RoomStructureController;
import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.view.adapter.RoomStructureAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 户型列表
 * 
 * @file RoomStructureListActivity.java
 */
public class RoomStructureListActivity extends BaseActivity implements
        DropDownListView.OnListViewListener,
        AbstractVolleyController.IVolleyControllListener<ArrayList<RoomStructureEntity>, String>,
        PullRefreshLayout.OnRefreshListener {

    /**
     * Intent extra carrying the optional room filter, which goes into the request as "room".
     */
    public static final String EXTRA_ROOM_COUNT = "extra_room";

    private DropDownListView secondhandHouseList;

    /**
     * The same map instance is given to the controller in initView, so makeParams refills it in
     * place rather than replacing it.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private int pageNumber = 1; // 请求页面
    private int pageSize = 10; // 每页请求的条数

    private TextView noHistoryDataTxt;

    private List<RoomStructureEntity> houses;

    private RoomStructureAdapter houseAdapter;

    private RoomStructureController controller;

    private PullRefreshLayout pullRefreshLayout;

    private String buildingId;

    private String buildingName;

    private String room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.roomstructure_main);
        setLeftImg(R.drawable.btn_back);

        resolveIntent();
        initView();
    }

    private void resolveIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            buildingId = intent.getStringExtra("buildingId");
            buildingName = intent.getStringExtra("building_name");
            room = intent.getStringExtra(EXTRA_ROOM_COUNT);
            setTitle(buildingName + "·户型");
        }
    }

    private void initView() {
        controller = new RoomStructureController(params, this, this);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        secondhandHouseList = (DropDownListView) findViewById(R.id.dropDownListView);
        noHistoryDataTxt = (TextView) findViewById(R.id.noHistoryDataTxt);

        // The adapter shares this list, so notifyVolleyResponse only needs to mutate it and
        // notify.
        houses = new ArrayList<RoomStructureEntity>();
        houseAdapter = new RoomStructureAdapter(this, houses);
        secondhandHouseList.setAdapter(houseAdapter);
        secondhandHouseList.clearFooterView();

        pullRefreshLayout.setOnRefreshListener(this);
        secondhandHouseList.setOnNextPageListener(this);

        // 自动刷新第一页
        makeParams();
        // The refresh layout becomes the controller's request status listener before the first
        // request. The first load passes true, while refresh and next page pass false.
        controller.setRequestStatusListener(pullRefreshLayout);
        controller.postVolleyRequest(true);
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        makeParams();
        controller.postVolleyRequest(false);
    }

    @Override
    public void onNextPage() {
        // Incremented before makeParams so that the request carries the next page number; after
        // page 1 it sends pageNumber 2 with pageSize 10.
        pageNumber++;
        makeParams();
        controller.postVolleyRequest(false);
    }

    private void makeParams() {
        // Cleared first so the map holds exactly the current page, size, building and, when
        // present, room.
        params.clear();
        params.put("pageNumber", new StringBuilder(String.valueOf(pageNumber)).toString());
        params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
        params.put("buildingId", buildingId);
        if (!TextUtils.isEmpty(room)){
            params.put("room", room);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes houses directly, the same list the adapter shows.
        RoomStructureEntity entity = houses.get(position);

        Intent intent = new Intent(this, RoomStructureDetailActivity.class);
        intent.putExtra(RoomStructureDetailActivity.EXTRA_HOUSETYPE_ENTITY, entity);
        intent.putExtra("building_name", buildingName);
        startActivity(intent);
    }

    @Override
    public void notifyVolleyResponse(ArrayList<RoomStructureEntity> result, String serverStatus) {
        // Any response while pageNumber is 1, whether from the first load or a refresh, empties
        // the list before appending, so page 1 replaces earlier rows.
        if (pageNumber == 1) {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        if (result != null && result.size() > 0) {
            houses.addAll(result);
            // Passes the number of rows received this time, or 0 when none came back.
            secondhandHouseList.setCurrentOffset(result.size());
        } else {
            secondhandHouseList.setCurrentOffset(0);
        }
        // The empty-state text shows only when no rows are held across all loaded pages.
        if (houses.isEmpty()) {
            noHistoryDataTxt.setVisibility(View.VISIBLE);
        } else {
            noHistoryDataTxt.setVisibility(View.GONE);
        }
        if (houseAdapter != null) {
            houseAdapter.notifyDataSetChanged();
        }
    }
}
