/*
 * Shows the detail page of one second-hand house, loaded by a single POST request for the house id
 * passed in the starting Intent. onCreate reads the extras, builds the zooming cover header, binds
 * views and sends the request. The success callback parses the JSON into a SecondHandDetailEntity,
 * fills the screen through refreshUIInfo and asks SecondHouseStarController for the saved ("star")
 * state, which comes back through notifyHouseStarStatus. That entity is shared by every click
 * handler, and onClick ignores taps until it exists. Actions that need login send the user to a
 * login page, and onActivityResult then signs in to the IM SDK and re-reads the star state.
 */
package cn.caldetro.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.HouseStartEntity;
import cn.caldetro.entity.LabelEntity;
import cn.caldetro.entity.SecondHandDetailEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SecondHouseStarController;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.util.ShareSdkUtil;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.common.CCPAppManager;
import cn.caldetro.view.common.utils.ECPreferenceSettings;
import cn.caldetro.view.common.utils.ECPreferences;
import cn.caldetro.view.common.utils.LogUtil;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.core.ClientUser;
import cn.caldetro.view.core.ContactsCache;
import cn.caldetro.view.secondhouse.price.chart.SecondHouseLineChartController;
import cn.caldetro.view.storage.ContactSqlManager;
import cn.caldetro.view.ui.ECSuperActivity;
import cn.caldetro.view.ui.SDKCoreHelper;
import cn.caldetro.view.ui.contact.ContactLogic;
import cn.caldetro.view.ui.contact.ECContacts;
import cn.caldetro.view.widget.SlidingFinishLayout;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.flowlayout.FlowLayout;
import cn.caldetro.view.widget.flowlayout.FlowLayoutController;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;
import cn.caldetro.view.widget.popup.SecondHandLookHousePop;
import cn.caldetro.view.widget.pullzoom.PullToZoomScrollViewEx;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Description: 二手房源详情界面
 */
public class SecondHandDetailActivity extends ECSuperActivity implements View.OnClickListener, VolleyEncapsulation.IVolleyEncapsulationListener, SecondHouseStarController.IHouseStarStatusNotifyListener {

    /**
     * Intent extra key for the house id; onCreate reads it and getSecondHandDetailInfo posts it as
     * the "houseId" parameter.
     */
    public static final String TAG_HOUSE_ID = "houseId";

    /**
     * Intent extra key for the small house image URL, kept in mHouseSmallIcon and passed to
     * ShareSdkUtil when sharing.
     */
    public static final String TAG_HOUSE_SMALL_URL = "house_icon";

    /**
     * Request description holding the endpoint and the single houseId parameter; mEncapsulation
     * wraps it, posts it and reports back to this activity through the Volley listener callbacks.
     */
    private VolleySocketEncapsulation mSocketEncapsulation;
    private VolleyEncapsulation mEncapsulation;

    /**
     * 看房申请界面
     */
    private SecondHandLookHousePop mLookHousePop = null;

    /**
     * Page-reference string, first taken from the "lastRef" extra, so it is null when that extra
     * is missing. Navigation taps overwrite it, and it is read only when the look-house popup is
     * opened.
     */
    private String mLastPageRef = "";

    /**
     * 跳转到咨询管家的请求码
     */
    private static final int REQUEST_CODE_CHAT_COSULTANT = 0x0011;

    /**
     * 跳转到联系房东的请求码
     */
    private static final int REQUEST_CODE_CHAT_LANDLORD = 0x0012;

    /**
     * 跳转到房源的收藏状态
     */
    private static final int REQUEST_CODE_HOUSE_STAR_STATUS = 0x0013;

    /**
     * 给详情的返回码
     */
    private static final int REQUEST_CODE_LOOK_HOUSE = 0x0010;

    /**
     * 房源信息实体
     */
    private static final String TAG_SEARCH_ENTITY = "searchEntity";

    /**
     * 下拉用的VIew
     */
    private PullToZoomScrollViewEx scrollViewEx;

    /**
     * 房源封面
     */
    private ImageView mCoverLayout = null;

    /**
     * 房源照片数量 数值
     */
    private TextView mCoverCounterTextView = null;

    /**
     * 房间名称
     */
    private TextView mHouseNameTextView = null;

    /**
     * 系统更新时间
     */
    private TextView mPublishTimeTextView = null;

    /**
     * 房源编号
     */
    private TextView mHouseNoTextView = null;

    /**
     * 到店看房按钮
     */
    private View mLookHouseBtn = null;

    //房源标签布局
    private FlowLayout mLabelLayout;

    /**
     * 价格内容值
     */
    private TextView mTotalPriceTextView = null;

    /**
     * 户型
     */
    private TextView mHouseStructureTextView = null;

    /**
     * 面积
     */
    private TextView mHouseSquareTextView = null;

    /**
     * 单价
     */
    private TextView mSinglePriceTextView = null;

    /**
     * 朝向内容值
     */
    private TextView mOrientationTextView = null;

    /**
     * 楼层内容值
     */
    private TextView mFloorTextView = null;

    /**
     * 计算器
     */
    private TextView mCalcultorTextView = null;

    /**
     * 年代内容值
     */
    private TextView mYearTextView = null;

    /**
     * 装修内容值
     */
    private TextView mDecorateTextView = null;

    /**
     * 地铁线路内容值
     */
    private TextView mSubwayTextView = null;

    /**
     * 地铁线路的外层布局
     */
    private View mSubwayLayout = null;

    /**
     * 房源所在区域信息
     */
    private TextView mAreaInfoTextView = null;

    /**
     * 房源所在小区
     */
    private TextView mCommunityNameTextView = null;

    /**
     * 房源所在小区地址
     */
    private TextView mDetailAddressInfoTextView = null;

    /**
     * 地图入口
     */
    private TextView mMapTextView = null;

    /**
     * 街景入口
     */
    private TextView mStreetTextView = null;

    /**
     * 房源详情内容
     */
    private TextView mHouseDetailInfoTextView = null;

    /**
     * 查看详情
     */
    private TextView mCheckDetailInfoView = null;

    /**
     * 查看详情按钮
     */
    private View mCheckDetailInfoLayout = null;

    /**
     * 收藏
     */
    private ImageView mHouseStarImageView = null;

    /**
     * 下架图标
     */
    private ImageView mHouseShelfImageView = null;

    /**
     * 分享
     */
    private ImageView mShareImageView = null;


    /**
     * 查看小区其他在售二手房源
     */
    private TextView mCommunityHouseListTextView = null;

    /**
     * 查看更多小区详情
     */
    private View mCheckCommunityInfoView = null;

    /**
     * 联系房东
     */
    private RelativeLayout mCallLandlordTextView = null;

    /**
     * 在线咨询管家
     */
    private LinearLayout mChatWithConsultantTextView = null;

    /**
     * 当前房源Id
     */
    private String mHouseId = "";

    /**
     * 收藏房源ID
     */
    private String mHouseStarId = "";


    /**
     * 二手房详情实体
     */
    private SecondHandDetailEntity mSecondHandDetailEntity = null;

    /**
     * 加载对话框
     */
    private LoadingDialog mPostingdialog;

    /**
     * Row that opens CommunitySecondHouseListActivity for the other houses in the same community.
     */
    private View mCommunityRecommendLayout = null;

    /**
     * 标题
     */
    private TextView mTitleTextView = null;

    /**
     * 返回箭头
     */
    private ImageView mBackArrowImgView = null;

    /**
     * 房源详情内容是否处于展开状态
     */
    private boolean mIsDetailOpen = false;

    /**
     * 房源是否收藏
     */
    private String mHouseStarStatus = "1";

    /**
     * Auth type applied to the ClientUser in both loginIM and saveAccount, so both build the same
     * kind of login.
     */
    private ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;

    /**
     * Filled by initConfig from preferences; loginIM and saveAccount copy it, so initConfig has to
     * run before either of them.
     */
    private String mAppKey = "";

    private String mToken = "";

    /**
     * Loads the app key and token from preferences and only warns with a toast when either is
     * empty; it does not stop the later loginIM call.
     */
    public void initConfig() {
        mAppKey = getConfig(ECPreferenceSettings.SETTINGS_APPKEY);
        mToken = getConfig(ECPreferenceSettings.SETTINGS_TOKEN);
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mToken)) {
            ToastUtil.showMessage(R.string.app_server_config_error_tips);
        }
    }

    /**
     * Reads a string setting by its id, falling back to the default value declared on the setting
     * itself.
     */
    private String getConfig(ECPreferenceSettings configType) {
        SharedPreferences sharedPref = ECPreferences.getSharedPreferences();
        return sharedPref.getString(configType.getId(),
                (String) configType.getDefaultValue());
    }

    /**
     * Builds a ClientUser from the stored user's IM id and password plus the configured key and
     * token, then starts a forced-login SDK init. The loading dialog shown here is dismissed in
     * handleReceiver when the connect broadcast arrives.
     */
    public void loginIM() {
        try {
            UserInfo userInfo = SysUtils.getUserInfo(this);
            hideSoftKeyboard();
            mPostingdialog = new LoadingDialog(this);
            mPostingdialog.show();
            String appKey = mAppKey;
            String token = mToken;

            String pass = userInfo.getUserIMLoginPassword();

            ClientUser clientUser = new ClientUser(userInfo.getUserIMLoginUserId());
            Log.v("devlog", "id = " + userInfo.getUserIMLoginUserId());
            clientUser.setAppKey(appKey);
            clientUser.setAppToken(token);
            clientUser.setLoginAuthType(mLoginAuthType);
            clientUser.setPassword(pass);

            // The client user is stored globally before SDK init starts, so the init and the later
            // saveAccount both work with these credentials.
            CCPAppManager.setClientUser(clientUser);
            SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the broadcasts registered in onCreate. Only a successful connect, with connect state
     * CONNECT_SUCCESS and "error" extra 200, persists the account and reloads contacts; every
     * other outcome just returns.
     */
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // -1 is used when the broadcast carries no "error" extra, so the success test below fails
        // in that case.
        int error = intent.getIntExtra("error", -1);
        LogUtil.d("SettingPersionInfoActivity", "handleReceiver");


        // The dialog is dismissed for any received broadcast, before the action is checked.
        if (mPostingdialog != null)
            mPostingdialog.dismiss();

        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {

            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                    && error == 200) {

                // A failure to save is only printed; the contacts cache is still loaded
                // afterwards.
                try {
                    saveAccount();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                ContactsCache.getInstance().load();
            } else if (intent.hasExtra("error")) {

                if (100 == error) {
                    return;
                }
            }

            return;
        }

    }

    /**
     * Rebuilds the same ClientUser that loginIM used, saves its string form as the auto-login
     * setting and copies the initialized contact list into the contacts database.
     */
    private void saveAccount() throws InvalidClassException {
        UserInfo userInfo = SysUtils.getUserInfo(this);
        String appKey = mAppKey;
        String token = mToken;
        String mobile = userInfo.getUserIMLoginUserId();
        String voippass = userInfo.getUserIMLoginPassword();
        ClientUser clientUser = new ClientUser(mobile);
        clientUser.setAppToken(token);
        clientUser.setAppKey(appKey);
        clientUser.setPassword(voippass);
        clientUser.setLoginAuthType(mLoginAuthType);

        CCPAppManager.setClientUser(clientUser);
        // The boolean flag passed here is part of the preference call and is kept as is.
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

        // Contacts are built by ContactLogic, converted, then inserted into the contacts database
        // in one call.
        ArrayList<ECContacts> contacs = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(contacs));
    }

    /**
     * Hides the title bar, registers for the SDK connect broadcast, reads the extras, then builds
     * the header and views; the views step also sends the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleView();
        // Registered before any request or login starts, so no connect broadcast is missed.
        registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT"});

        // Must be read before initViewComponents, which posts this id; a missing extra leaves it
        // null.
        mHouseId = getIntent().getStringExtra(TAG_HOUSE_ID);
        mHouseSmallIcon = getIntent().getStringExtra(TAG_HOUSE_SMALL_URL);
        mLastPageRef = getIntent().getStringExtra("lastRef");
        // initHead has to run first: initViewComponents uses scrollViewEx, and
        // registerClickListener uses mCoverLayout, both set there.
        initHead();
        initViewComponents();
        ShareSdkUtil.initShareSdk(this);

    }

    /**
     * Sets the header height to the x412 dimension, fills the cover with a placeholder scaled to
     * window width by that height, and moves the cover into the pull-to-zoom view as its zoom
     * view.
     */
    private void initHead() {
        scrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.second_hand_zoom);
        scrollViewEx.setHeaderViewSize(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.x412));
        //设置顶部缩放图片
        mCoverLayout = (ImageView) findViewById(R.id.secondhand_cover_layout);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_empty);

        Bitmap scaledBmp = Bitmap.createScaledBitmap(
                bmp, SysUtils.getWindowWidth(this), getResources().getDimensionPixelSize(R.dimen.x412), false);
        // The decoded source is recycled after scaling; the scaled copy stays on screen until
        // refreshUIInfo loads the real cover.
        bmp.recycle();
        mCoverLayout.setImageBitmap(scaledBmp);
        ((ViewGroup) mCoverLayout.getParent()).removeView(mCoverLayout);
        // The cover was removed from its layout parent on the line above, because a view can only
        // be added to a new parent once it has none.
        scrollViewEx.setZoomView(mCoverLayout);
        scrollViewEx.setParallax(false);
        scrollViewEx.setZoomEnabled(true);
    }

    /**
     * Central click handler for the views wired in registerClickListener. Most branches record a
     * page reference in mLastPageRef and start another screen with data from the loaded entity.
     */
    @Override
    public void onClick(final View v) {
        // Every tap is ignored until the detail response has built the entity, so the branches
        // below can read it without null checks.
        if (null == mSecondHandDetailEntity) {
            return;
        }
        // The city pinyin is looked up on every click, even for branches that don't use it; it
        // fills the first placeholder of the page-reference strings.
        String pinyinName = new CityCache(this).getCityEntity().getCityPinYinName();
        switch (v.getId()) {
            //返回点击事件
            case R.id.title_leftImg:
                finish();
                break;

            //收藏点击事件
            case R.id.title_rightImg2:
                if (SysUtils.isUserLogin(this)) {
                    // Status "0" means saved, matching notifyHouseStarStatus, so a tap while saved
                    // removes it and any other value saves it.
                    if ("0".equals(mHouseStarStatus)) {
                        processStarImageClick(SecondHouseStarController.HouseStarOperationEnum.UNSTAR);
                    } else {
                        processStarImageClick(SecondHouseStarController.HouseStarOperationEnum.STAR);
                    }
                } else {
                    // After login, onActivityResult only refreshes the star state for this code;
                    // it does not perform the star the user tapped.
                    Intent gotoLoginIntent = new Intent(SecondHandDetailActivity.this, LoginActivity.class);
                    startActivityForResult(gotoLoginIntent, REQUEST_CODE_HOUSE_STAR_STATUS);
                }


                break;

            //地图入口
            case R.id.mapEntry:
                if (mSecondHandDetailEntity != null) {
                    // The "map" extra selects the view type: 0 here for the plain map, 1 in the
                    // street-view branch below. Both pass the same coordinates and name.
                    mLastPageRef = String.format("app://portal.estate-site.example/%1$s/resold-house/%2$s/map/index", pinyinName, mSecondHandDetailEntity.getHouseId());
                    Intent mapIntent = new Intent(SecondHandDetailActivity.this, MapAroundActivity.class);
                    mapIntent.putExtra("map", 0);
                    mapIntent.putExtra("latitude", mSecondHandDetailEntity.getMapLat());
                    mapIntent.putExtra("longitude", mSecondHandDetailEntity.getMapLong());
                    mapIntent.putExtra("house_name", mSecondHandDetailEntity.getName());
                    SecondHandDetailActivity.this.startActivity(mapIntent);
                }

                break;

            //街景入口
            case R.id.streetEntry:
                if (mSecondHandDetailEntity != null) {
                    mLastPageRef = String.format("app://portal.estate-site.example/%1$s/resold-house/%2$s/map/streetview", pinyinName, mSecondHandDetailEntity.getHouseId());

                    Intent mapIntent = new Intent(SecondHandDetailActivity.this, MapAroundActivity.class);
                    mapIntent.putExtra("map", 1);
                    mapIntent.putExtra("latitude", mSecondHandDetailEntity.getMapLat());
                    mapIntent.putExtra("longitude", mSecondHandDetailEntity.getMapLong());
                    mapIntent.putExtra("house_name", mSecondHandDetailEntity.getName());
                    SecondHandDetailActivity.this.startActivity(mapIntent);
                }

                break;

            //展开收起房源详情文字事件
            case R.id.checkSeeMoreLayout:

                // Expand: wrap the height and lift the line limit so the whole description shows,
                // then switch the label and arrow to the collapse form.
                if (!mIsDetailOpen) {
                    mIsDetailOpen = true;
                    mHouseDetailInfoTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // setMaxLines with a very large count stands in for "no limit".
                    mHouseDetailInfoTextView.setMaxLines(10000);
                    mCheckDetailInfoView.setText("收起");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_up_arrow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    mCheckDetailInfoView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    mIsDetailOpen = false;

                    // Collapse uses the same line count as refreshUIInfo: a 100-character
                    // description gives 100 / 23 = 4, then 4 / 2 = 2 lines.
                    int linesNumber = mSecondHandDetailEntity.getDetailDesc().length() / 23;

                    int mExpandLines = linesNumber / 2;

                    mHouseDetailInfoTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // Under 46 characters the count is 0, for example 45 / 23 = 1 and 1 / 2 = 0,
                    // so setLines is skipped and the previous line setting stays.
                    if (mExpandLines > 0) {
                        mHouseDetailInfoTextView.setLines(mExpandLines);
                    }
                    mCheckDetailInfoView.setText("展开查看更多");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_down_arrow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    mCheckDetailInfoView.setCompoundDrawables(null, null, drawable, null);
                }

                break;

            //看房申请弹窗
            case R.id.callLandlordLayout:
                // A new popup is made on each tap, anchored to the bottom chat bar, with the house
                // id, community id and the current page reference.
                mLookHousePop = new SecondHandLookHousePop(SecondHandDetailActivity.this, findViewById(R.id.chat_layout), mHouseId, mSecondHandDetailEntity.getCommunityId(), mLastPageRef);
                mLookHousePop.show();

                break;

            //在线咨询管家
            case R.id.chatConsultantLayout:
                mLastPageRef = "app://home.estate-site.example/agent/index";
                // Without login the user goes to login; on return onActivityResult signs in and
                // refreshes the star state, but does not open the consultant page.
                if (!SysUtils.isUserLogin(this)) {
                    SysUtils.startLoginActivity(SecondHandDetailActivity.this, REQUEST_CODE_CHAT_COSULTANT);
                } else {
                    Intent gotoConsultantIntent = new Intent(this, ConsultantCenterActivity.class);
                    gotoConsultantIntent.putExtra("areaCode", mSecondHandDetailEntity.getAreaCode());
                    gotoConsultantIntent.putExtra("communityId", mSecondHandDetailEntity.getCommunityId());
                    startActivity(gotoConsultantIntent);

                    // Records a statistics event with count 1 each time the consultant page is
                    // opened.
                    StatService.onEvent(this, "oldhouse_detail_go_housekeeper",
                            getString(R.string.baidu_stat_olddetail_go_housekeeper), 1);
                }
                break;

            //400电话按钮
            case R.id.look_house_btn:
                try {
                    if (!TextUtils.isEmpty(mSecondHandDetailEntity.getTel400())) {
                        String tel400 = mSecondHandDetailEntity.getTel400();
                        // At most the first 12 characters of the hotline are dialed; a
                        // 15-character value keeps characters 0 to 11. Empty or null values skip
                        // the call.
                        SysUtils.call(SecondHandDetailActivity.this, tel400.substring(0, Math.min(12, tel400.length())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            //计算器
            case R.id.calcultorContent:
                // Records the calculator page reference before opening the calculator web page.
                mLastPageRef = "app://home.estate-site.example/caculator/index";

                gotoCalcultorWebPage();
                break;

            //更多小区详情
            case R.id.community_more_info:
                mLastPageRef = String.format("app://portal.estate-site.example/%1$s/resold-house/%2$s/detail", pinyinName, mSecondHandDetailEntity.getHouseId());
                Intent gotoCommunityIntent = new Intent(SecondHandDetailActivity.this, SecondHandContentDetailActivity.class);
                gotoCommunityIntent.putExtra("communityId", mSecondHandDetailEntity.getCommunityId());
                gotoCommunityIntent.putExtra("communityName", mSecondHandDetailEntity.getCommunityName());
                startActivity(gotoCommunityIntent);
                break;

            //查看小区其他房源
            case R.id.community_recommend_layout:
                mLastPageRef = String.format("app://portal.estate-site.example/%1$s/resold-house/%2$s/community-house-recommend", pinyinName, mSecondHandDetailEntity.getHouseId());

                Intent gotoSecondHandResultIntent = new Intent(SecondHandDetailActivity.this, CommunitySecondHouseListActivity.class);
                gotoSecondHandResultIntent.putExtra("communityId", mSecondHandDetailEntity.getCommunityId());
                gotoSecondHandResultIntent.putExtra("communityName", mSecondHandDetailEntity.getCommunityName());
                startActivity(gotoSecondHandResultIntent);

                break;

            //设置查看房源封面
            case R.id.secondhand_cover_layout:
                // The whole entity goes to the gallery as an extra, so the gallery can read the
                // cover and picture data without another request.
                mLastPageRef = String.format("app://portal.estate-site.example/%1$s/resold-house/%2$s/album", pinyinName, mSecondHandDetailEntity.getHouseId());

                Intent gotoSecondHandCoverIntent = new Intent(SecondHandDetailActivity.this, SecondHandGalleryListActivity.class);
                gotoSecondHandCoverIntent.putExtra("entity", mSecondHandDetailEntity);

                startActivity(gotoSecondHandCoverIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the loan calculator in SimpleWebViewActivity: "url" is the main page, "extra_other" a
     * second page, and "title_extra_other" gives that second page's title as a string resource id.
     */
    public void gotoCalcultorWebPage() {
        Intent calculatorIntent = new Intent(SecondHandDetailActivity.this, SimpleWebViewActivity.class);

        calculatorIntent.putExtra("url", "http://m.estate-site.example/hf/tool/shangyedaikuan");

        calculatorIntent.putExtra("extra_other", "http://m.estate-site.example/hf/tool/lilvbiao");

        calculatorIntent.putExtra("extra_header_value", "index");

        calculatorIntent.putExtra("title", "房贷计算器");
        calculatorIntent.putExtra("title_extra_other", R.string.interest_rate_table);

        startActivity(calculatorIntent);
    }

    /**
     * Opens a web map for the community: map 0 selects the plain map page, any other value the
     * street page. The community id is appended to either path.
     */
    public void gotoMapWebPage(int map) {
        Intent mapIntent = new Intent(SecondHandDetailActivity.this, SimpleWebViewActivity.class);
        if (map == 0) {
            mapIntent.putExtra("url", "http://m.estate-site.example/hf/esf/map/view/" + mSecondHandDetailEntity.getCommunityId());
        } else {
            mapIntent.putExtra("url", "http://m.estate-site.example/hf/esf/map/street/" + mSecondHandDetailEntity.getCommunityId());
        }
        mapIntent.putExtra("extra_header_value", "index");

        SecondHandDetailActivity.this.startActivity(mapIntent);
    }

    /**
     * Opens the transaction URL from the loaded entity in the web view; it needs the detail
     * response to have arrived first.
     */
    public void gotoBussinessTipWebPage() {
        Intent bussinessIntent = new Intent(SecondHandDetailActivity.this, SimpleWebViewActivity.class);

        bussinessIntent.putExtra("url", mSecondHandDetailEntity.getTransactionUrl());
        bussinessIntent.putExtra("extra_header_value", "index");

        SecondHandDetailActivity.this.startActivity(bussinessIntent);
    }

    /**
     * Finds every view, wires back, share and swipe-to-close, registers click listeners and
     * finally sends the detail request. The request comes last so the response callback finds all
     * views bound.
     */
    public void initViewComponents() {

        mPriceLayout = (LinearLayout) findViewById(R.id.price_layout);
        mLineChartLayout = (LinearLayout) findViewById(R.id.linecharview_layout);
        mCheckPriceTendencyTxt = (TextView) findViewById(R.id.checkPriceSeeMore);
        mCheckPriceTendencyBtn = (RelativeLayout) findViewById(R.id.checkPriceSeeMoreLayout);
        mLineChartView = (LineChartView) findViewById(R.id.linecharview);

        mShareImageView = (ImageView) findViewById(R.id.title_rightImg1);
        mHouseShelfImageView = (ImageView) findViewById(R.id.pull_off_shelf_stamp);
        mHouseStarImageView = (ImageView) findViewById(R.id.title_rightImg2);
        // The star starts with the "not saved" icon; notifyHouseStarStatus switches it once the
        // real state is known.
        mHouseStarImageView.setImageResource(R.drawable.house_star_icon);

        /*************处理滑动关闭界面**************/
        mHouseFinishLayout = (SlidingFinishLayout) findViewById(R.id.house_finish_layout);
        // Swipe-to-close: the sliding layout watches touches on the zoom view's inner scroll view
        // and finishes the activity when a slide completes.
        scrollViewEx.setSlidingFinishLayout(mHouseFinishLayout);
        mHouseScrollView = scrollViewEx.getPullRootView();
        mHouseFinishLayout.setTouchView(mHouseScrollView);
        mHouseFinishLayout.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                SecondHandDetailActivity.this.finish();
            }
        });
        /*************处理滑动关闭界面**************/

        mTitleTextView = (TextView) findViewById(R.id.titleText);
        // Fixed title for this page.
        mTitleTextView.setText("房源详情");

        mBackArrowImgView = (ImageView) findViewById(R.id.title_leftImg);
        mBackArrowImgView.setOnClickListener(this);

        mCoverCounterTextView = (TextView) findViewById(R.id.secondhand_cover_num);
        mHouseNameTextView = (TextView) findViewById(R.id.secondhand_house_name);
        mPublishTimeTextView = (TextView) findViewById(R.id.secondhand_check_time);
        mHouseNoTextView = (TextView) findViewById(R.id.secondhand_house_number);
        mLookHouseBtn = findViewById(R.id.look_house_btn);
        mLabelLayout = (FlowLayout) findViewById(R.id.secondhand_label);
        mTotalPriceTextView = (TextView) findViewById(R.id.price_content);
        mHouseStructureTextView = (TextView) findViewById(R.id.structure_content);
        mHouseSquareTextView = (TextView) findViewById(R.id.square_content);
        mSinglePriceTextView = (TextView) findViewById(R.id.singlePrice);
        mOrientationTextView = (TextView) findViewById(R.id.orientationContent);
        mFloorTextView = (TextView) findViewById(R.id.floorContent);
        mCalcultorTextView = (TextView) findViewById(R.id.calcultorContent);
        mYearTextView = (TextView) findViewById(R.id.yearContent);
        mDecorateTextView = (TextView) findViewById(R.id.decorateContent);
        mSubwayTextView = (TextView) findViewById(R.id.subwayContent);
        mSubwayLayout = findViewById(R.id.subway_layout);
        mAreaInfoTextView = (TextView) findViewById(R.id.areainfo);
        mCommunityNameTextView = (TextView) findViewById(R.id.communityname);
        mDetailAddressInfoTextView = (TextView) findViewById(R.id.detailAddress);
        mMapTextView = (TextView) findViewById(R.id.mapEntry);
        mStreetTextView = (TextView) findViewById(R.id.streetEntry);

        mHouseDetailInfoTextView = (TextView) findViewById(R.id.houseDetailHtmlInfo);
        mCheckDetailInfoView = (TextView) findViewById(R.id.checkSeeMore);
        mCheckDetailInfoLayout = findViewById(R.id.checkSeeMoreLayout);
        mCheckCommunityInfoView = findViewById(R.id.community_more_info);

        mCommunityHouseListTextView = (TextView) findViewById(R.id.communityHouseList);

        mCallLandlordTextView = (RelativeLayout) findViewById(R.id.callLandlordLayout);
        mChatWithConsultantTextView = (LinearLayout) findViewById(R.id.chatConsultantLayout);
        mCommunityRecommendLayout = findViewById(R.id.community_recommend_layout);


        ((ImageView) findViewById(R.id.title_leftImg)).setImageResource(R.drawable.btn_back);
        ((ImageView) findViewById(R.id.title_leftImg)).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.title_leftImg)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This listener replaces the activity listener set on the arrow earlier in this
                // method, so the arrow closes the page even before the detail has loaded, when
                // onClick would return early.
                SecondHandDetailActivity.this.finish();
            }
        });

        //设置分享按钮
        mShareImageView.setImageResource(R.drawable.share);
        // Shown at once, but the click does nothing until the detail entity exists.
        mShareImageView.setVisibility(View.VISIBLE);
        mShareImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mSecondHandDetailEntity) {
                    // Shares the house share URL, with the address as title, the description as
                    // text, the small icon from the extras and the cover URL as images.
                    ShareSdkUtil shareUtil = new ShareSdkUtil(SecondHandDetailActivity.this,
                            mSecondHandDetailEntity.getShareUrl(), mSecondHandDetailEntity.getAddressName(), mSecondHandDetailEntity.getDetailDesc(),
                            mHouseSmallIcon, mSecondHandDetailEntity.getCoverUrl(), (ImageView) findViewById(R.id.share_bg));
                    shareUtil.share();
                }
            }
        });

        // Listeners are registered before the request is sent; taps that come before the response
        // hit onClick's early return.
        registerClickListener();
        getSecondHandDetailInfo();
    }

    /**
     * Routes the content rows, buttons, cover and star image through onClick; share and back keep
     * their own listeners.
     */
    public void registerClickListener() {
        mCommunityRecommendLayout.setOnClickListener(this);
        mCoverLayout.setOnClickListener(this);
        mLookHouseBtn.setOnClickListener(this);
        mCalcultorTextView.setOnClickListener(this);
        mMapTextView.setOnClickListener(this);
        mStreetTextView.setOnClickListener(this);
        mCheckDetailInfoLayout.setOnClickListener(this);
        mCallLandlordTextView.setOnClickListener(this);
        mChatWithConsultantTextView.setOnClickListener(this);
        mCheckCommunityInfoView.setOnClickListener(this);
        mHouseStarImageView.setOnClickListener(this);
    }

    /**
     * Posts the house id to the house-detail endpoint; the result comes back to
     * onVolleyResponseSuccess or onVolleyResponseError on this activity.
     */
    public void getSecondHandDetailInfo() {
        mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.estate-site.example/api/tiger/resold-house/house/get-house-main", true);
        mSocketEncapsulation.putSingleData("houseId", mHouseId);

        mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

    /**
     * Left empty: after a failed request the placeholder cover stays and the entity stays null, so
     * onClick keeps ignoring taps.
     */
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorStr,
                                      int model) {
    }

    /**
     * Builds the entity field by field from the "data" object, then fills the UI, asks for the
     * star state and enables the price-trend toggle. With no "data" nothing changes.
     */
    @Override
    public void onVolleyResponseSuccess(JSONObject response, int model) {
        Log.v("devlog", "二手房详情返回的信息  = " + response.toString());
        JSONObject dataObject = response.getJSONObject("data");
        if (dataObject != null) {
            // The chart controller gets the whole data object and the price layout; it is only
            // drawn when the trend toggle opens.
            mLineCharController = new SecondHouseLineChartController(this, mPriceLayout, dataObject);

            mSecondHandDetailEntity = new SecondHandDetailEntity();
            mSecondHandDetailEntity.setHouseId(dataObject.getString("houseId"));
            mSecondHandDetailEntity.setCommunityId(dataObject.getString("communityId"));
            mSecondHandDetailEntity.setCoverUrl(dataObject.getString("cover"));
            mSecondHandDetailEntity.setPictureCounter(dataObject.getIntValue("pictureNumber"));
            mSecondHandDetailEntity.setName(dataObject.getString("name"));

            ArrayList<String> tags = new ArrayList<String>();
            // Only each tag's "name" is kept; a missing list gives an empty tag list, so no labels
            // are drawn.
            JSONArray tagsArray = dataObject.getJSONArray("tagList");
            int index = 0;
            if (tagsArray != null) {
                for (index = 0; index < tagsArray.size(); index++) {
                    tags.add(tagsArray.getJSONObject(index).getString("name"));
                }
            }

            mSecondHandDetailEntity.setTagList(tags);

            mSecondHandDetailEntity.setAddTime(dataObject.getString("lastCheckTime"));
            mSecondHandDetailEntity.setSerialNumber(dataObject.getString("serialNumber"));

            mSecondHandDetailEntity.setPriceTotal(dataObject.getString("priceTotal"));
            mSecondHandDetailEntity.setHouseType(dataObject.getString("houseType"));
            mSecondHandDetailEntity.setHouseArea(dataObject.getString("houseArea"));

            ArrayList<String> subwayList = new ArrayList<String>();
            // Subway entries keep only their "value"; an empty list hides the subway row in
            // refreshUIInfo.
            JSONArray subwaysArray = dataObject.getJSONArray("subWayList");
            if (subwaysArray != null) {
                for (index = 0; index < subwaysArray.size(); index++) {
                    subwayList.add(subwaysArray.getJSONObject(index).getString("value"));
                }
            }
            mSecondHandDetailEntity.setSubwayList(subwayList);

            mSecondHandDetailEntity.setPrice(dataObject.getString("price"));

            mSecondHandDetailEntity.setYMonth(dataObject.getString("firstMonth"));
            mSecondHandDetailEntity.setFirstPayMent(dataObject.getString("firstPayment"));

            mSecondHandDetailEntity.setDirection(dataObject.getString("direction"));
            mSecondHandDetailEntity.setBuildYear(dataObject.getString("buildYear"));
            mSecondHandDetailEntity.setFloor(dataObject.getString("floor"));

            mSecondHandDetailEntity.setDecoration(dataObject.getString("decoration"));

            ArrayList<String> identificationList = new ArrayList<String>();
            JSONArray identificationArray = dataObject.getJSONArray("identificationList");
            if (identificationArray != null) {
                for (index = 0; index < identificationArray.size(); index++) {
                    identificationList.add(identificationArray.getJSONObject(index).getString("value"));
                }
            }
            mSecondHandDetailEntity.setIdentificationList(identificationList);

            // Area name, code and district come from the nested "area" object; the code is later
            // passed to the consultant page.
            JSONObject areaInfoObject = dataObject.getJSONObject("area");
            mSecondHandDetailEntity.setAreaName(areaInfoObject.getString("areaName"));
            mSecondHandDetailEntity.setAreaCode(areaInfoObject.getString("code"));
            mSecondHandDetailEntity.setDistrictName(areaInfoObject.getString("instanceName"));
            mSecondHandDetailEntity.setCommunityName(dataObject.getString("communityName"));

            mSecondHandDetailEntity.setAddressName(dataObject.getString("address"));
            mSecondHandDetailEntity.setDetailDesc(dataObject.getString("desc"));
            mSecondHandDetailEntity.setCommunityRecommendCount(dataObject.getIntValue("communityHouseNumber"));
            mSecondHandDetailEntity.setTransactionUrl(dataObject.getString("transactionUrl"));
            mSecondHandDetailEntity.setTel400(dataObject.getString("tel400"));
            mSecondHandDetailEntity.setLandLordVoip(dataObject.getString("accountId"));
            mSecondHandDetailEntity.setMapLat(dataObject.getString("mapLat"));
            mSecondHandDetailEntity.setMapLong(dataObject.getString("mapLong"));
            mSecondHandDetailEntity.setShareUrl(dataObject.getString("shareUrl"));

            // A status id of "0" means listed; any other id marks the house as pulled off. A
            // missing status also counts as listed.
            if (dataObject.containsKey("status")) {
                String statusId = dataObject.getJSONObject("status").getString("id");
                if ("0".equals(statusId)) {
                    mSecondHandDetailEntity.setIsPullOffShelf(false);
                } else {
                    mSecondHandDetailEntity.setIsPullOffShelf(true);
                }
            } else {
                mSecondHandDetailEntity.setIsPullOffShelf(false);
            }

            // Made visible here, but refreshUIInfo hides it again for a house that is pulled off.
            mHouseStarImageView.setVisibility(View.VISIBLE);
            refreshUIInfo();
            // The star state is checked only after the UI is filled; the answer arrives in
            // notifyHouseStarStatus.
            processStarImageClick(SecondHouseStarController.HouseStarOperationEnum.CHECKSTAR);

            // Attached only after data arrives, because the chart controller it uses is created
            // above.
            mCheckPriceTendencyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        //将线图绘制到界面
                        if (mLineChartLayout.getVisibility() == View.GONE) {
                            mLineChartLayout.setVisibility(View.VISIBLE);
                            // The chart is drawn again each time the layout is opened; closing
                            // only hides it.
                            mLineCharController.drawPriceTendencyChart();
                            mCheckPriceTendencyTxt.setText(getString(R.string.close_house_price_tag));
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_up_arrow);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                    .getMinimumHeight());
                            mCheckPriceTendencyTxt.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            mLineChartLayout.setVisibility(View.GONE);
                            mCheckPriceTendencyTxt.setText(getString(R.string.open_house_price_tag));
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_down_arrow);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                    .getMinimumHeight());
                            mCheckPriceTendencyTxt.setCompoundDrawables(null, null, drawable, null);
                        }
                    } catch (Exception e) {
                        // Chart errors are logged and the toggle state is left as it was.
                        Log.e("devlog", "当前的异常  = " + e.toString());
                    }

                }
            });

        }

    }

    /**
     * Pushes every field of the loaded entity into the views. The cover loads asynchronously, and
     * the pulled-off flag decides at the end which actions stay visible.
     */
    public void refreshUIInfo() {
        ImageLoader.getInstance().loadImage(mSecondHandDetailEntity.getCoverUrl(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1,
                                        FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded cover is scaled to the cover view's current width and the x412 header
                // height, the same height used for the placeholder.
                if (loadedImage != null) {

                    Bitmap scaledBmp = Bitmap.createScaledBitmap(
                            loadedImage, mCoverLayout.getWidth(), getResources().getDimensionPixelSize(R.dimen.x412), false);

                    mCoverLayout.setImageBitmap(scaledBmp);

                    // The original bitmap is recycled once the scaled copy is shown.
                    if (!loadedImage.isRecycled()) {
                        loadedImage.recycle();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });

        mHouseNameTextView.setText(mSecondHandDetailEntity.getName());

        // Picture count followed by the unit character, for example 8 gives "8张".
        mCoverCounterTextView.setText(new StringBuilder(String.valueOf(mSecondHandDetailEntity.getPictureCounter())).append("张").toString());

        //设置标签
        ArrayList<String> labels = mSecondHandDetailEntity.getTagList();

        ArrayList<LabelEntity> list = new ArrayList<LabelEntity>();

        LabelEntity labelEntity = null;
        // Each tag becomes a LabelEntity whose position is its index in the list, for example the
        // third tag gets position 2, with the same size, font color and border.
        for (String label : labels) {
            labelEntity = new LabelEntity();
            labelEntity.setLabelContent(label);
            labelEntity.setLabelPosition(list.size());
            labelEntity.setTextSize(getResources().getDimensionPixelSize(R.dimen.x23));
            // Integer.toHexString gives lowercase digits, so the color string becomes "#ff74ccd4",
            // matching the border color on the next line.
            labelEntity.setLabelFontColor("#" + Integer.toHexString(0xFF74CCD4));
            labelEntity.setLabelBorderDrawable(ShapeDrawableFactory.makeRectDrawable(this, 0xFF74CCD4));
            list.add(labelEntity);
        }

        // Builds the label views into the flow layout; both label listeners are empty, so labels
        // react to neither click nor long click.
        FlowLayoutController mLabelWidgetController = new FlowLayoutController(mLabelLayout, list, this);
        mLabelWidgetController.setOperationListener(new FlowLayoutOperationListener() {

            @Override
            public void notifyLabelLongClick(int item) {

            }

            @Override
            public void notifyLabelClick(int item) {

            }
        });
        mLabelWidgetController.construct();

        // The last check time fills the format placeholder of the secondhand_check_time string.
        mPublishTimeTextView.setText(String.format(getString(R.string.secondhand_check_time), mSecondHandDetailEntity.getAddTime()));
        mHouseNoTextView.setText("房源编号" + "  " + mSecondHandDetailEntity.getSerialNumber());

        mTotalPriceTextView.setText(mSecondHandDetailEntity.getPriceTotal());
        mHouseStructureTextView.setText(mSecondHandDetailEntity.getHouseType());
        mHouseSquareTextView.setText(mSecondHandDetailEntity.getHouseArea());
        mSinglePriceTextView.setText(String.format(getString(R.string.single_price_show), mSecondHandDetailEntity.getPrice()));
        mOrientationTextView.setText(mSecondHandDetailEntity.getDirection());
        mFloorTextView.setText(mSecondHandDetailEntity.getFloor());
        mYearTextView.setText(mSecondHandDetailEntity.getBuildYear());
        mDecorateTextView.setText(mSecondHandDetailEntity.getDecoration());

        // Lines are joined with a trailing space each, so ["A", "B"] shows as "A B ". An empty or
        // null list hides the whole subway row.
        if (mSecondHandDetailEntity.getSubwayList() != null && mSecondHandDetailEntity.getSubwayList().size() != 0) {
            mSubwayLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (String subway : mSecondHandDetailEntity.getSubwayList()) {
                sb.append(subway);
                sb.append(" ");
            }
            mSubwayTextView.setText(sb.toString());
        } else {
            mSubwayLayout.setVisibility(View.GONE);
        }

        // Shows "area · district"; String.valueOf turns a null area name into the text "null".
        mAreaInfoTextView.setText(new StringBuilder(String.valueOf(mSecondHandDetailEntity.getAreaName())).append(" · ").append(mSecondHandDetailEntity.getDistrictName()).toString());

        mCommunityNameTextView.setText(mSecondHandDetailEntity.getCommunityName());
        mDetailAddressInfoTextView.setText(mSecondHandDetailEntity.getAddressName());

        // The collapsed height is derived from the description length, the same formula as the
        // collapse branch in onClick.
        int linesNumber = mSecondHandDetailEntity.getDetailDesc().length() / 23;

        int mExpandLines = linesNumber / 2;

        if (mExpandLines > 0) {
            mHouseDetailInfoTextView.setLines(mExpandLines);
        }

        // The height is set to wrap content before the text is applied, so the view sizes to the
        // line count chosen above.
        mHouseDetailInfoTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mHouseDetailInfoTextView.setText(mSecondHandDetailEntity.getDetailDesc());

        // Builds the text community name + "的其他（" + count + "）套房源推荐"; a missing count shows as 0.
        mCommunityHouseListTextView.setText(new StringBuilder(String.valueOf(mSecondHandDetailEntity.getCommunityName())).append("的其他（").append(
                mSecondHandDetailEntity.getCommunityRecommendCount()).append("）套房源推荐").toString());

        // A pulled-off house shows the off-shelf stamp and hides the chat bar, share and star. A
        // listed house shows them and hides the stamp.
        if (mSecondHandDetailEntity.getIsPullOffShelf()) {
            mHouseShelfImageView.setVisibility(View.VISIBLE);
            findViewById(R.id.chat_layout).setVisibility(View.GONE);
            mShareImageView.setVisibility(View.GONE);
            mHouseStarImageView.setVisibility(View.GONE);
        } else {
            mHouseShelfImageView.setVisibility(View.GONE);
            findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
            mShareImageView.setVisibility(View.VISIBLE);
            mHouseStarImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout resource that the base activity inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_secondhand_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All three login request codes share one handler, and it runs whatever the result code is. If
     * the user is now logged in, it reloads the config, signs in to the IM SDK and re-reads the
     * star state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            //登陆以后跳转到咨询管家
            case REQUEST_CODE_CHAT_COSULTANT:

                //登陆以后跳转到联系房东
            case REQUEST_CODE_CHAT_LANDLORD:

                //收藏房源时，未登录后的跳转
            case REQUEST_CODE_HOUSE_STAR_STATUS:
                // Only the current login state matters here, so a cancelled login makes no change.
                if (SysUtils.isUserLogin(this)) {
                    initConfig();
                    loginIM();
                    processStarImageClick(SecondHouseStarController.HouseStarOperationEnum.CHECKSTAR);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Swipe-to-close container and the inner scroll view it watches, both set up in
     * initViewComponents.
     */
    private SlidingFinishLayout mHouseFinishLayout = null;
    private ScrollView mHouseScrollView = null;


    /**
     * 自定义折线图
     */
    private SecondHouseLineChartController mLineCharController = null;

    /**
     * 基于Hellocharts的绘图对象
     */
    private LineChartView mLineChartView = null;

    /**
     * 展开看历史价格入口
     */
    private RelativeLayout mCheckPriceTendencyBtn = null;

    /**
     * Label of the price-trend toggle, switched between the open and close strings along with the
     * arrow icon.
     */
    private TextView mCheckPriceTendencyTxt = null;

    /**
     * 折线图布局对象
     */
    private LinearLayout mLineChartLayout = null;

    /**
     * 历史价格布局对象
     */
    private LinearLayout mPriceLayout = null;

    /**
     * 处理房源收藏操作
     *
     * @param entity
     */
    public void processStarImageClick(SecondHouseStarController.HouseStarOperationEnum entity) {

        // Does nothing when the user is not logged in. Otherwise it hands the house id, the last
        // known star id and the operation to a new SecondHouseStarController, with this activity
        // as its listener.
        if (SysUtils.isUserLogin(this)) {

            //这里设置跳转到我得收藏页面，是否刷新当前页面的标识
            if (entity != SecondHouseStarController.HouseStarOperationEnum.CHECKSTAR) {
                // Only STAR and UNSTAR set this flag, which tells the saved-houses page that its
                // list changed; a CHECKSTAR query leaves it alone.
                CollectedSecondHouseActivity.STATE_CHANGE = true;
            }

            SecondHouseStarController starController = new SecondHouseStarController(this, this);
            // mHouseStarId is empty until the first notifyHouseStarStatus, which happens after the
            // CHECKSTAR call made when the detail loads.
            starController.processHouseStar(mHouseId, mHouseStarId, entity);
        }

    }

    /**
     * Stores the status and star id for the next toggle and shows the filled icon when the status
     * is "0", the outline icon otherwise.
     */
    @Override
    public void notifyHouseStarStatus(HouseStartEntity entity) {
        mHouseStarStatus = entity.getHouseStarStatus();
        mHouseStarId = entity.getHouseStarId();

        if ("0".equals(mHouseStarStatus)) {
            mHouseStarImageView.setImageResource(R.drawable.house_star_fill);
        } else {
            mHouseStarImageView.setImageResource(R.drawable.house_star_icon);
        }
    }

    //房源的小图URL
    private String mHouseSmallIcon = "";

    /**
     * 重载系统返回键实现设置返回值
     */
    @Override
    public void onBackPressed() {
        // The result code is set only on the system back key; closing through the title arrow or a
        // swipe finishes without it.
        setResult(REQUEST_CODE_LOOK_HOUSE);

        super.onBackPressed();
    }
}
