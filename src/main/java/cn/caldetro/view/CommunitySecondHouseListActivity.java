/*
 * Shows the second-hand houses of one community as a paged list and opens a detail screen when a
 * row is tapped. initView reads the community id and name from the launching intent, puts the id
 * into a fixed parameter map and requests the first page. Next page, pull refresh and success or
 * error callbacks all share the houses list, which backs the adapter, and the inherited
 * pageNumber, which decides whether a response replaces the rows or appends to them. Each response
 * also sets the list's offset and shows the no-data view whenever houses ends up empty.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.CommunitySecondHandAdapter;
import cn.caldetro.view.widget.DropDownListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunitySecondHouseListActivity extends
        HouseListActivity implements DropDownListView.OnListViewListener,
        VolleyEncapsulation.IVolleyEncapsulationListener {
    /**
     * This is the same list instance given to the adapter, so rows change by clearing or appending
     * here and then calling notifyDataSetChanged; onItemClick indexes into it by the tapped
     * position.
     */
    private List<SecondhandBuildingEntity> houses;
    private DropDownListView secondhandHouseList;
    private CommunitySecondHandAdapter houseAdapter;
    private String url = "http://portal.api.housing.example/api/tiger/resold-house/search/get-list";
    private String mKeyword = "";
    private String mCommunityId = "";
    /**
     * Holds only communityId, set once in initView. First load, next page and refresh all send
     * this same map, so they differ only in the pageNumber value set before each call.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    @Override
    public void init() {
        setContentView(R.layout.secondhand_house_main);
        setLeftImg(R.drawable.btn_back);
        initView();
    }
    private void initView() {
        secondhandHouseList = (DropDownListView) findViewById(R.id.secondhandHouseList);
        houses = new ArrayList<SecondhandBuildingEntity>();
        houseAdapter = new CommunitySecondHandAdapter(this, houses);
        secondhandHouseList.setAdapter(houseAdapter);
        secondhandHouseList.clearFooterView();
        secondhandHouseList.setOnNextPageListener(this);
        // A missing extra comes back as null. The community name is used only for the title; the
        // id is the only filter sent to the server.
        mKeyword = getIntent().getStringExtra("communityName");
        mCommunityId = getIntent().getStringExtra("communityId");
        params.put("communityId", mCommunityId);
        setTitle(mKeyword);
        requestServer(params,url,true);
    }
    
    @Override
    public void onNextPage() {
        // pageNumber is raised before the request, so it is above 1 when the response arrives and
        // parseSecondhand appends instead of clearing.
        pageNumber++;
        requestServer(params,url,false);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        SecondhandBuildingEntity entity =  houses.get(position);
        Intent gotoSecondHandIntent = new Intent(this,
                SecondHandDetailActivity.class);
        gotoSecondHandIntent.putExtra("houseId", entity.getId());
        gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());
        // The city's pinyin name and the house id fill the two placeholders of the lastRef string
        // passed to the detail screen.
        CityEntity cityBean = new CityCache(this).getCityEntity();
        String cityPinYinName = cityBean.getCityPinYinName();
        gotoSecondHandIntent.putExtra(
                "lastRef",
                String.format(
                        "app://portal.housing.example/%1$s/resold-house/%2$s/community-house-recommend",
                        cityPinYinName, entity.getId()));
        startActivity(gotoSecondHandIntent);
    }
    
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
        System.out.println("#jsonobject:"+jsonobject.toJSONString());
        // Only responses with request id 1 are parsed; any other id is ignored.
        switch (id) {
            case 1:
                parseSecondhand(jsonobject);
                break;

            default:
                break;
        }
    }
    
    private void parseSecondhand(JSONObject jsonobject){
        // Page 1 means a first load or a refresh, so the old rows are dropped and the new page
        // replaces them; later pages append.
        if (pageNumber == 1 && houses != null) {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        JSONObject dataObj = jsonobject.getJSONObject("data");
        JSONArray array = null;
        if (dataObj != null) {
            // count keeps the server total from data.count. If data is absent, count is left
            // unchanged and the array stays null, so the page is handled as empty.
            count = dataObj.getIntValue("count");
            array = dataObj.getJSONArray("houseList");
        }
        List<SecondhandBuildingEntity> list = new ArrayList<SecondhandBuildingEntity>();
        int length = 0;
        if (array != null) {
            length = array.size();
        }
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                SecondhandBuildingEntity secEntity = new SecondhandBuildingEntity();
                list.add(HouseJsonUtil.parseSecondhandObj(obj, secEntity));
            }
            // The offset is the number of rows just received: a page of 10 houses sets 10, and an
            // empty page sets 0.
            secondhandHouseList.setCurrentOffset(length);
            houses.addAll(list);
        } else {
            secondhandHouseList.setCurrentOffset(0);
        }
        if (houses.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        houseAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr,
            int id) {
        super.onVolleyResponseError(error, errorStr, id);
        // A failed first page clears the screen. A failed later page keeps the rows already
        // loaded, and in both cases the offset is set to 0.
        if (pageNumber == 1) {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        secondhandHouseList.setCurrentOffset(0);
        if (houses.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void refreshNotifyed() {
        // A refresh restarts at page 1, so parseSecondhand clears the old rows before adding the
        // new ones.
        pageNumber=1;
        requestServer(params,url,false);
    }
}
