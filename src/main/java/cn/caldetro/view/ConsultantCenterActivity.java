/*
 * Shows the current user's consultant and offers chat, a call to the consultant, and a hotline
 * call. onCreate caches the city's hotline, reads the optional area code and community id from the
 * intent, then posts the user id plus those codes. The response's data object fills
 * mConsultantInfo and the visible fields. Every click except close does nothing while
 * mConsultantInfo is null, and any request error or parse failure closes the activity. The hotline
 * click dials the consultant's own 400 number, falling back to the city default set in onCreate.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.ui.chatting.ChattingActivity;
import cn.caldetro.view.widget.CircularImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

public class ConsultantCenterActivity extends BaseActivity implements View.OnClickListener{
    
    /*
     * 房源的code
     * */
    public static final String TAG_AREA_CODE = "areaCode";
    /*
     * 小区的code
     * */
    public static final String TAG_COMMUNITY_ID = "communityId";
    
    // 默认热线
    private static String DEFAULT_CUSTOM_PHONE = "";
    
    /**
     * Built on the first call to requireConsultantUserInfo and reused afterwards, so the
     * parameters and listener are fixed the first time.
     */
    private VolleyEncapsulation mEncapsulation;
    
    /**
     * Carries the POST parameters. The TAG constants serve as both intent extra keys and request
     * parameter names.
     */
    private VolleySocketEncapsulation mSocketEncapsulation;
    
    // 头像
    private CircularImageView mConsulantAvatar = null;
    // 名字
    private TextView mConsultantName = null;
    // 电话
    private View mPhoneLayout = null;
    // 聊天
    private View mChatLayout = null;
    // 手机号
    private TextView mConsultantMobile = null;
    // 客服电话
    private TextView mCustomServiceTxt = null;
    // 关闭按钮
    private ImageView mCloseImageView = null;
    // 咨询师的信息
    private UserInfo mConsultantInfo = null;
    // 当前的登录信息
    private UserInfo mMyUserInfo = null;
    // 当前房源的code
    private String mAreaCode = "";
    // 当前的小区的code
    private String mCommunityId = "";
    // 图片加载的工具类
    private ImageLoadUtils mImageLoaderUtils = null;
    // 当前城市的缓存工具类
    private CityCache mCityCache = null;
    // 当前城市的实体
    private CityEntity mCityEntity = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant_center);
        // 初始化当前城市的缓存类
        this.mCityCache = new CityCache(this);
        this.mCityEntity = mCityCache.getCityEntity();
        // DEFAULT_CUSTOM_PHONE is static and is overwritten on every onCreate with the current
        // city's 400 number. The hotline click dials this value when the consultant has none.
        DEFAULT_CUSTOM_PHONE = mCityEntity.get400Tel();
        // initConcultantView must run before requireConsultantUserInfo, because it loads
        // mMyUserInfo, whose user id the request reads.
        initConcultantView();
        requireConsultantUserInfo();
    }
    
    /**
     * @Description:初始化当前的视图
     * */
    public void initConcultantView() {
        // 获取二手房的code和小区的code
        try {
            // A missing extra gives null rather than empty. The later TextUtils.isEmpty checks
            // treat null and "" alike, so the parameter is simply left out. Any exception here is
            // swallowed and the fields keep their earlier values.
            mAreaCode = getIntent().getStringExtra(TAG_AREA_CODE);
            mCommunityId = getIntent().getStringExtra(TAG_COMMUNITY_ID);
        } catch (Exception e) {
        }

        // 获取到当前的用户信息
        mMyUserInfo = SysUtils.getUserInfo(this);
        // 初始化视图
        mConsulantAvatar = (CircularImageView) findViewById(R.id.user_avatar);
        mConsultantName = (TextView) findViewById(R.id.consultant_name);
        mPhoneLayout = findViewById(R.id.phone_layout);
        mChatLayout = findViewById(R.id.chat_layout);
        mConsultantMobile = (TextView) findViewById(R.id.mobile);
        mCustomServiceTxt = (TextView) findViewById(R.id.customservice_phone);
        mCloseImageView = (ImageView) findViewById(R.id.close_menu);

        // 设置点击事件
        mPhoneLayout.setOnClickListener(this);
        mChatLayout.setOnClickListener(this);
        mCustomServiceTxt.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);

        // 初始化图片加载的工具类
        this.mImageLoaderUtils = ImageLoadUtils.getInstance();

    }
    
    @Override
    public void onClick(View view) {
        // Every click except the close button is ignored until the consultant data has loaded.
        if (view.getId() == R.id.close_menu) {
            finish();
        } else if (mConsultantInfo != null) {
            switch (view.getId()) {
                case R.id.chat_layout:
                    Intent chatIntent = new Intent(this, ChattingActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a ChattingActivity is already in the task,
                    // the activities above it are cleared instead of another chat screen being
                    // stacked.
                    chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    chatIntent.putExtra("recipients",
                            mConsultantInfo.getUserIMLoginUserId());
                    // The display name falls back to the consultant's IM login id when the name is
                    // empty.
                    chatIntent
                            .putExtra(
                                    "contact_user",
                                    TextUtils.isEmpty(mConsultantInfo
                                            .getUserName()) ? mConsultantInfo
                                            .getUserIMLoginUserId()
                                            : mConsultantInfo.getUserName());
                    chatIntent.putExtra("contact_avatar",
                            mConsultantInfo.getUserAvatar());
                    chatIntent.putExtra("contact_type", "2");
                    chatIntent.putExtra("contact_user_id",
                            mConsultantInfo.getUserId());
                    startActivity(chatIntent);
                    break;
                case R.id.phone_layout:
                    SysUtils.call(this, mConsultantInfo.getUserMobile());
                    break;
                case R.id.customservice_phone:
                    // The consultant's own 400 number is used when present; when it is empty, the
                    // city default cached in onCreate is dialled.
                    SysUtils.call(this, TextUtils.isEmpty(mConsultantInfo.getTel400())
                            ? DEFAULT_CUSTOM_PHONE : mConsultantInfo.getTel400());
                    break;
                case R.id.close_menu:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }
    
    public void requireConsultantUserInfo() {
        // The request is built once and cached. Later calls only post it again, reusing the
        // parameters captured the first time.
        if (this.mEncapsulation == null) {
            mSocketEncapsulation = new VolleySocketEncapsulation(
                    "http://portal.api.housing.example/api/tiger/home/get-my-consultant", true);
            // userId is always sent. The area code and community id are added only when non-empty,
            // so a screen opened without them asks with the user id alone.
            mSocketEncapsulation.putSingleData("userId",
                    mMyUserInfo.getUserId());
            if (!TextUtils.isEmpty(mAreaCode)) {
                Log.v("devuser2", "二手房的房源编号  = " + mAreaCode);
                mSocketEncapsulation.putSingleData(ConsultantCenterActivity.TAG_AREA_CODE,
                        mAreaCode);
            }
            if (!TextUtils.isEmpty(mCommunityId)) {
                Log.v("devuser2", "二手房的小区编号  = " + mCommunityId);
                mSocketEncapsulation.putSingleData(ConsultantCenterActivity.TAG_COMMUNITY_ID,
                        mCommunityId);
            }
            this.mEncapsulation = new VolleyEncapsulation(this,
                    mSocketEncapsulation, Request.Method.POST);
            Log.v("devuser2", "当前的用户的id = "+mMyUserInfo.getUserId());
            this.mEncapsulation
                    .setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {

                        @Override
                        public void onVolleyResponseSuccess(JSONObject jsonobject,
                                int mRequestCode) {
                            Log.v("devuser2", "当前接口返回的数据 = "+jsonobject.toJSONString());
                            try {
                                // The response needs a data object. If it is missing or any read
                                // throws, the catch closes the screen instead of showing
                                // half-filled fields.
                                JSONObject dataJson = jsonobject.getJSONObject("data");
                                // Assigning mConsultantInfo is what lets the chat and phone clicks
                                // in onClick act.
                                mConsultantInfo = new UserInfo();
                                mConsultantInfo.setUserIMLoginUserId(dataJson.getString("voipAccount"));
                                mConsultantInfo.setUserId(dataJson.getString("userId"));
                                mConsultantInfo.setUserName(dataJson.getString("name"));
                                mConsultantInfo.setUserMobile(dataJson.getString("mobile"));
                                mConsultantInfo.setUserAvatar(dataJson.getString("avatar"));
                                mConsultantInfo.setTel400(dataJson.getString("tel400"));
                                refreshUI(mConsultantInfo);
                            } catch (Exception e) {
                                finish();
                            }
                        }

                        @Override
                        public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
                                String errMsg, int mRequestCode) {
                            // Any request error also closes the screen, so it never stays open
                            // without consultant data.
                            finish();
                        }
                    });
        }
        // The request is posted on every call, including right after it is first built.
        this.mEncapsulation.postVolleyParam();
    }
    
    public void refreshUI(UserInfo userInfo) {
        // The hotline text shows the consultant's 400 number as returned, even when it is empty;
        // only the click falls back to the city default.
        this.mCustomServiceTxt
                .setText(mConsultantInfo.getTel400());
        this.mConsultantName.setText(userInfo.getUserName());
        // 设置用户的头像
        ImageLoadUtils.displayImageForHaojulUser(userInfo.getUserAvatar(), mConsulantAvatar);
        // 设置手机号
        this.mConsultantMobile.setText(SysUtils.formatPhone(userInfo.getUserMobile()));
    }
}
