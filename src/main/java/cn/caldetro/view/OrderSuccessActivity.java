/*
 * Shows the result screen after a purchase request and a list of recommended second-hand houses
 * for the current user. initViewComponents reads the origin type, wires the views and starts the
 * first load. Each load builds a fresh POST for one page. On success the shared secondHandList is
 * refilled in place and the tip texts are set from the origin and the server flag; a request error
 * or a failure while reading the response closes the screen. The consultant button needs a login,
 * and onActivityResult resumes that flow when the login screen returns.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.adapter.SecondhandHouseAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购成功页面
 */
public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, VolleyEncapsulation.IVolleyEncapsulationListener,
        AdapterView.OnItemClickListener {
    /**
     * Keys under which the user id, page number and page size are sent in the recommendation
     * request.
     */
    public static final String TAG_USERID = "userId";
    public static final String TAG_PAGE_NUMBER = "pageNumber";
    public static final String TAG_PAGE_SIZE = "pageSize";
    /**
     * Sent as the string "3" under pageSize with every recommendation request.
     */
    public static final int ORDER_SUCCESS_PAGE_SIZE = 3;
    /**
     * Intent extra naming where the request came from; 0 and 1 select different tip layouts in
     * modifyViewByOrderState, and other values leave the layout as inflated.
     */
    public static final String TAG_ORDER_ORIGION_TYPE = "origion";

    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;
    private LinearLayout mSuccessTopTipLayout = null;
    private TextView mBottomTipTxt = null;
    private TextView mRecommendOrPublishTxt = null;
    private TextView mCheckMoreTxt = null;
    private TextView mManRecommendTxt = null;
    private PullRefreshLayout mHousePullLayout = null;
    private ListView mHouseListView = null;
    private UserInfo mUserInfo = null;
    /**
     * Page number sent as pageNumber; it starts at 1 and onRefresh sets it back to 1.
     */
    private int mPageIndex = 1;
    private SecondhandHouseAdapter houseAdapter;
    /**
     * Handed to houseAdapter at construction; onVolleyResponseSuccess clears and refills this same
     * object and then calls notifyDataSetChanged, and onItemClick indexes it by row position.
     */
    private List<SecondhandBuildingEntity> secondHandList = new ArrayList<SecondhandBuildingEntity>();
    /**
     * Request code for the login screen started from the consultant button; onActivityResult
     * matches on it.
     */
    public static final int CODE_GOTO_CONSULTANT = 0x10;
    /**
     * Set once from the intent and read by modifyViewByOrderState; 0 when the extra is absent.
     */
    private int mOrigionType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        setTitle("求购");
        setLeftImg(R.drawable.btn_back);
        initViewComponents();
    }

    /**
     * Order matters here: mUserInfo must be loaded before getRecommendHouseList reads its user id,
     * and the adapter must be attached before the response fills secondHandList.
     */
    public void initViewComponents() {
        // getIntExtra falls back to 0 when the extra is missing; an exception is only printed,
        // leaving the native-page value 0.
        try {
            mOrigionType = getIntent().getIntExtra(TAG_ORDER_ORIGION_TYPE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSuccessTopTipLayout = (LinearLayout) findViewById(R.id.top_tip_layout);
        mBottomTipTxt = (TextView) findViewById(R.id.top_tip);
        mRecommendOrPublishTxt = (TextView) findViewById(R.id.bottom_tip);
        mCheckMoreTxt = (TextView) findViewById(R.id.check_more);
        mManRecommendTxt = (TextView) findViewById(R.id.man_recommend);
        mHousePullLayout = (PullRefreshLayout) findViewById(R.id.id_swipe_ly);
        mHouseListView = (ListView) findViewById(R.id.secondhandHouseList);
        mHouseListView.setOnItemClickListener(this);
        mCheckMoreTxt.setOnClickListener(this);
        mManRecommendTxt.setOnClickListener(this);
        mHousePullLayout.setOnRefreshListener(this);
        mUserInfo = SysUtils.getUserInfo(this);
        houseAdapter = new SecondhandHouseAdapter(this, secondHandList);
        mHouseListView.setAdapter(houseAdapter);
        // 开始加载数据
        getRecommendHouseList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_more: {
                Intent gotoMoreIntent = new Intent(this, SecondHandRecommendActivity.class);
                startActivity(gotoMoreIntent);
            }
                break;
            case R.id.man_recommend: {
                // A logged-in user goes straight to the consultant center; otherwise login is
                // started for a result, and onActivityResult continues to the consultant center if
                // the login took effect.
                if (SysUtils.isUserLogin(this)) {
                    Intent gotoConsultantIntent = new Intent(this, ConsultantCenterActivity.class);
                    startActivity(gotoConsultantIntent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, CODE_GOTO_CONSULTANT);// 跳转登录页面前标注来源，方便在登录成功之后跳转
                    // Saves a referrer under the ticket_refer preference key as the login screen
                    // is launched.
                    SharePreferenceUtil.saveString("ticket_refer",
                            "app://home.estate.example/index", OrderSuccessActivity.this);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * 获取推荐的房源列表
     */
    public void getRecommendHouseList(boolean waiting) {
        // Builds a new request on every call with the user id, current page and page size, posts
        // it by POST, and reports back to onVolleyResponseSuccess or onVolleyResponseError; the
        // pull layout is registered as the request status listener.
        mSocketEncapsulation = new VolleySocketEncapsulation(
                "http://portal.api.estate.example/api/tiger/resold-house/house/get-buy-recommend-list", waiting);
        mSocketEncapsulation.putSingleData(TAG_USERID, mUserInfo.getUserId());
        mSocketEncapsulation.putSingleData(TAG_PAGE_NUMBER, "" + mPageIndex);
        mSocketEncapsulation.putSingleData(TAG_PAGE_SIZE, "" + ORDER_SUCCESS_PAGE_SIZE);
        mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.setRequestStatusListener(mHousePullLayout);
        mEncapsulation.postVolleyParam();
    }

    /**
     * The first switch reads the mOrigionType field. Origin 0 shows the top tip layout with the
     * native-order text, and 1 hides it and uses the web-order text. Flag 1 sets the
     * recommend-house text and 2 the publish-house text. Any other value leaves that view as it
     * was.
     */
    private void modifyViewByOrderState(int origionType, int state) {
        switch (mOrigionType) {
            case 0:// 原生页
                mSuccessTopTipLayout.setVisibility(View.VISIBLE);
                mBottomTipTxt.setText(getString(R.string.transfer_native_order));
                break;
            case 1:// 回流的h5页面
                mSuccessTopTipLayout.setVisibility(View.GONE);
                mBottomTipTxt.setText(getString(R.string.transfer_web_order));
                break;

            default:
                break;
        }
        switch (state) {
            case 1:// 有专属推荐房源
                mRecommendOrPublishTxt.setText(getString(R.string.order_recommend_house));
                break;
            case 2:// 专员还在准备推荐房源 后续发布到列表
                mRecommendOrPublishTxt.setText(getString(R.string.order_publish_house));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads page 1 and passes false as the waiting flag.
        mPageIndex = 1;
        getRecommendHouseList(false);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int posdata) {
        try {
            // Any exception in this block, such as a missing data object that makes the next reads
            // fail, reaches the outer catch and closes the screen.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            Log.v("devlog2", "当前的数据  = " + jsonObject.toJSONString());
            int flag = dataJson.getIntValue("flag");
            Log.v("devlog2", "当前的flag = " + flag);
            JSONArray houseJsonArray = dataJson.getJSONArray("houseList");
            // A missing or empty houseList changes nothing: for example, a refresh that returns
            // zero houses keeps the rows already shown and the current tip texts.
            if (houseJsonArray != null && houseJsonArray.size() > 0) {
                // Cleared only once a non-empty page is in hand, so each response replaces the
                // shown houses rather than appending to them.
                secondHandList.clear();
                for (int i = 0; i < houseJsonArray.size(); i++) {
                    SecondhandBuildingEntity temp = new SecondhandBuildingEntity();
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
                    // These three keys are optional and are set only when present; the fields read
                    // above are set even when their key is absent.
                    if (obj.containsKey("floor")) {
                        secondHandBuildEntity.setFloor(obj.getString("floor"));
                    }
                    if (obj.containsKey("decoration")) {
                        secondHandBuildEntity.setDecoration(obj.getString("decoration"));
                    }
                    if (obj.containsKey("followId")) {
                        secondHandBuildEntity.setHouseStarId(obj.getString("followId"));
                    }
                    // Tags get their own try, so a malformed tagList only loses that house's
                    // labels instead of closing the screen. At most the first three tags are kept:
                    // five tags give labels 0, 1 and 2.
                    try {
                        JSONArray labelListArray = obj.getJSONArray("tagList");
                        if (labelListArray != null) {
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
                if (houseAdapter != null) {
                    houseAdapter.notifyDataSetChanged();
                }
                // Tip texts are updated only after a non-empty page has been loaded.
                modifyViewByOrderState(mOrigionType, flag);
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int posdata) {
        super.onVolleyResponseError(error, errorStr, posdata);
        // Any request error closes the screen after the base class has handled it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen was opened by the consultant button. The consultant center opens only
        // if the user is now logged in, so a cancelled login leaves the user here.
        if (requestCode == CODE_GOTO_CONSULTANT) {// 登陆成功就直接进入到顾问中心
            if (SysUtils.isUserLogin(this)) {
                Intent gotoConsultantIntent = new Intent(this, ConsultantCenterActivity.class);
                startActivity(gotoConsultantIntent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes secondHandList directly, because the adapter was built on that
        // list.
        SecondhandBuildingEntity entity = secondHandList.get(position);
        Intent gotoSecondHandIntent = new Intent(this, SecondHandDetailActivity.class);
        gotoSecondHandIntent.putExtra("houseId", entity.getId());
        gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());// 传递给detail页面的ICON
        // lastRef is a referrer built by putting the cached city's pinyin name into a fixed
        // template.
        gotoSecondHandIntent.putExtra("lastRef",
                String.format("app://portal.estate.example/%1$s/resold-house/buy/success", new CityCache(this).getCityEntity()
                        .getCityPinYinName()));
        startActivity(gotoSecondHandIntent);
    }
}
