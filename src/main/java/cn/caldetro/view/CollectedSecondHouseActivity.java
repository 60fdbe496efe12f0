/*
 * Lists the second-hand houses the user follows, paged by a follow-id cursor, with pull-to-refresh
 * and a swipe menu on each row. init sets the layout, builds the list and menu, and sends the
 * first request with an empty minFollowId; responses with id 1 are parsed into entities that
 * replace the list on page 1 and are appended otherwise. Swipe menu index 0 opens the consultant
 * screen and index 1 confirms and then unstars the house through SecondHouseStarController,
 * dropping the row when status "1" comes back. Returning from the detail screen reloads from page
 * 1 when the static STATE_CHANGE flag is set.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.entity.HouseStartEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.SecondHouseStarController;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.SecondhandHouseAdapter;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.dialog.iosstyle.IOSAlertDialog;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;
import cn.caldetro.view.widget.swipelistview.SwipeMenu;
import cn.caldetro.view.widget.swipelistview.SwipeMenuCreator;
import cn.caldetro.view.widget.swipelistview.SwipeMenuItem;
import cn.caldetro.view.widget.swipelistview.SwipeMenuListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我收藏的二手房源记录页面
 */
public class CollectedSecondHouseActivity extends HouseListActivity implements VolleyEncapsulation.IVolleyEncapsulationListener,
        DropDownListView.OnListViewListener, SwipeMenuListView.OnMenuItemClickListener {
    private List<SecondhandBuildingEntity> houses;
    private SecondhandHouseAdapter houseAdapter;
    /**
     * Used for the first page, refreshes and next pages alike; only minFollowId in params changes
     * between them.
     */
    private String url = "http://portal.api.house.example/api/tiger/home/get-follow-list";
    private SwipeMenuListView secondhandHouseList;
    /**
     * Holds the paging cursor minFollowId, empty for the first page and the last loaded house's
     * star id for later pages.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    //请求查看二手房源详情的requestCode
    public static final int REQUEST_GOTO_HOUSE_DETAIL = 0x10;
    // 用来判断是否发生了状态改变
    public static boolean STATE_CHANGE = false;
    private SecondHouseStarController mSecondHouseStarController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty-state text is set after super.onCreate has returned.
        noData.setText(getString(R.string.tip_no_follow_house));
    }

    @Override
    public void init() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_collect_house);
        setLeftImg(R.drawable.btn_back);
        initView();
        setTitle(getString(R.string.collected_swipe_title));

    }

    private void initView() {
        // mSwipeLayout and noData, pageNumber, count and requestServer used below are
        // HouseListActivity members, not declared here.
        mSwipeLayout = (PullRefreshLayout) findViewById(R.id.id_swipe_ly);
        secondhandHouseList = (SwipeMenuListView) findViewById(R.id.secondhandHouseList);
        secondhandHouseList.setOnMenuItemClickListener(this);
        houses = new ArrayList<SecondhandBuildingEntity>();
        houseAdapter = new SecondhandHouseAdapter(this, houses);

        secondhandHouseList.setAdapter(houseAdapter);
        // 创建咨询 和 删除菜单
        createPhoneAndDeleteMenu();

        // ListView
        secondhandHouseList.setPullRefreshLayout(mSwipeLayout);
        secondhandHouseList.clearFooterView();
        secondhandHouseList.setOnNextPageListener(this);

        // An empty cursor asks for the first page; refreshNotifyed resets it the same way.
        params.put("minFollowId", "");
        requestServer(params, url, true);
    }

    @Override
    public void onVolleyResponseSuccess(com.alibaba.fastjson.JSONObject jsonObject, int id) {
        System.out.println("#jsonobject:" + jsonObject.toJSONString());
        // Only response id 1 is parsed; any other id is ignored.
        switch (id) {
            case 1:
                parseSecondhand(jsonObject);
                break;
            default:
                break;
        }

    }

    private void parseSecondhand(com.alibaba.fastjson.JSONObject jsonObject) {
        // Page 1 clears old rows so a refresh or reload does not append duplicates.
        if (pageNumber == 1 && houses != null) {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }

        JSONObject dataObj = jsonObject.getJSONObject("data");
        JSONArray array = null;

        // A response without data leaves count unchanged and yields no rows, so page 1 then shows
        // the empty state.
        if (dataObj != null) {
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

            // The offset is the number of rows this page delivered, for example 10 for a page of
            // 10 houses and 0 when none arrived.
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
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
        super.onVolleyResponseError(error, errorStr, id);
        // An error on page 1 empties the list; on later pages already loaded rows stay and only
        // the offset drops to 0.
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
        // Pull-to-refresh restarts paging: page 1 with an empty cursor, so parseSecondhand
        // replaces the whole list.
        pageNumber = 1;
        params.put("minFollowId", "");
        requestServer(params, url, false);
    }

    public void createPhoneAndDeleteMenu() {
        // Items are added in order, so the consult item is menu index 0 and delete is index 1, the
        // indexes onMenuItemClick switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#91d75e")));
                // set item width
                openItem.setWidth(getResources().getDimensionPixelSize(R.dimen.x228));
                // set item title
                openItem.setTitle("咨询房掌柜");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ff6666")));
                // set item width
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.x113));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        secondhandHouseList.setMenuCreator(creator);
    }

    @Override
    public void onNextPage() {
        // The cursor becomes the last loaded house's star id; for example, rows with star ids 40
        // and 35 send minFollowId 35. With no rows the previous cursor is kept.
        if (houses != null && houses.size() > 0) {
            SecondhandBuildingEntity buildingEntity = houses.get(houses.size() - 1);
            params.put("minFollowId", buildingEntity.getHouseStarId());
        }

        pageNumber++;
        requestServer(params, url, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SecondhandBuildingEntity entity = houses.get(position);

        // Opened for a result so onActivityResult can reload the list if the detail screen changed
        // follow state.
        Intent gotoSecondHandIntent = new Intent(this, SecondHandDetailActivity.class);
        gotoSecondHandIntent.putExtra("houseId", entity.getId());
        gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());
        gotoSecondHandIntent.putExtra("lastRef", "app://home.house.example/follow/house");
        startActivityForResult(gotoSecondHandIntent, REQUEST_GOTO_HOUSE_DETAIL);
    }

    @Override
    public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // The entity is captured here so the asynchronous unstar callback removes this same object
        // even if rows shift before the reply.
        final SecondhandBuildingEntity curHouseEntity = houses.get(position);
        switch (index) {
            case 0:
                Intent gotoConsultantIntent = new Intent(this, ConsultantCenterActivity.class);
                gotoConsultantIntent.putExtra("areaCode", curHouseEntity.getAreaCode());
                gotoConsultantIntent.putExtra("communityId", curHouseEntity.getCommunityId());
                startActivity(gotoConsultantIntent);
                break;
            case 1:
                IOSAlertDialog mIosAlertDialog = new IOSAlertDialog(this).builder()
                        .setTitle(getString(R.string.setting_dialog_tips)).setMsg(getString(R.string.cancel_star_tip))
                        .setPositiveButton(getString(R.string.setting_dialog_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new controller is built on each confirmation, and its callback
                                // updates the list only for this house.
                                mSecondHouseStarController = new SecondHouseStarController(CollectedSecondHouseActivity.this, new SecondHouseStarController.IHouseStarStatusNotifyListener() {

                                    @Override
                                    public void notifyHouseStarStatus(HouseStartEntity houseStatus) {
                                        // Only status "1" removes the row of the house chosen
                                        // when the menu item was clicked; other statuses
                                        // leave the list unchanged.
                                        if ("1".equals(houseStatus.getHouseStarStatus())) {
                                            houses.remove(curHouseEntity);
                                            houseAdapter.notifyDataSetChanged();
                                            if (houses.size() == 0) {
                                                noData.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });

                                // Sends both the house id and its star id with UNSTAR; the outcome
                                // arrives in notifyHouseStarStatus.
                                mSecondHouseStarController.processHouseStar(curHouseEntity.getId(), curHouseEntity.getHouseStarId(), SecondHouseStarController.HouseStarOperationEnum.UNSTAR);

                            }
                        }).setNegativeButton(getString(R.string.setting_dialog_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                mIosAlertDialog.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before reloading, so one change causes one reload from page 1.
        if (requestCode == REQUEST_GOTO_HOUSE_DETAIL && STATE_CHANGE) {
            STATE_CHANGE = false;
            refreshNotifyed();
        }
    }
}
