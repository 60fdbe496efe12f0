package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.SimpleWebViewActivity;
import cn.caldetro.view.common.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

/**
 * 领购房补贴(cps)弹框: the same form and request (add-cps) as NewBuildingCpsPop, plus a link to
 * the building's subsidy description page (cpsReadUrl) when it has one.
 */
public class NewBuildingCaldetroSubsidyPop implements View.OnClickListener, VolleyEncapsulation.IVolleyEncapsulationListener {

    static final private String TAG_NAME = "name";
    static final private String TAG_MOBILE = "mobile";
    static final private String TAG_HOUSE_ID = "buildingId";

    /**
     * socket请求
     */
    private VolleySocketEncapsulation mSocketEncapsulation;
    /**
     * 请求工具封装
     */
    private VolleyEncapsulation mEncapsulation;

    private String mLastPageRef = "";

    private EditText mUserNameEditText = null;
    private EditText mMobileEditText = null;

    private TextView mPublishTextView = null;

    private PopupWindow mSubsidyPop = null;
    private UserInfo mUserInfo = null;
    private Context mContext = null;
    private View mRootView = null;
    private View mAnchorView = null;
    private View mContentLayout = null;
    private View mBottomContentView = null;
    private String mBuildingId;
    private String mCpsReadUrl;

    /**
     * view is the anchor for show().
     */
    public NewBuildingCaldetroSubsidyPop(Context context, View view, String buildingId, String cpsReadUrl, String lastPageRef) {
        mAnchorView = view;
        mContext = context;
        mBuildingId = buildingId;
        mCpsReadUrl = cpsReadUrl;
        mLastPageRef = lastPageRef;
        initSubsidyView();
    }

    public void initSubsidyView() {

        mUserInfo = SysUtils.getUserInfo(mContext);

        // The same layout as NewBuildingCpsPop and NewBuildingBuyHousePop.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.regist_buy_house_dlg, null);
        mContentLayout = mRootView.findViewById(R.id.buy_house_layout);
        mBottomContentView = mRootView.findViewById(R.id.content);

        // Taps on the form itself are consumed here and do not close the popup.
        mBottomContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Taps on this layout that no child consumes close the popup.
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubsidyPop != null) {
                    mSubsidyPop.dismiss();
                }
            }
        });

        mUserNameEditText = (EditText) mRootView.findViewById(R.id.look_house_name);
        mMobileEditText = (EditText) mRootView.findViewById(R.id.look_house_mobile);
        mPublishTextView = (TextView) mRootView.findViewById(R.id.publish_look_house_time);

        mPublishTextView.setText("领补贴");
        addReadUrlLink();
        mPublishTextView.setOnClickListener(this);

        // 创建一个PopupWindow
        mSubsidyPop = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        mSubsidyPop.setFocusable(true);
        // Resizes the popup when the soft keyboard opens so the name and mobile fields stay
        // visible.
        mSubsidyPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSubsidyPop.setBackgroundDrawable(new ColorDrawable(0x00));
        mSubsidyPop.setContentView(mRootView);

        // Pre-fills from the stored user info.
        mUserNameEditText.setText(mUserInfo.getUserName());
        mMobileEditText.setText(mUserInfo.getUserMobile());
    }

    /**
     * 补贴说明: a link below the form that opens cpsReadUrl in the app's web page. Nothing is added
     * without a url, or when the form container is not a ViewGroup.
     */
    private void addReadUrlLink() {
        if (TextUtils.isEmpty(mCpsReadUrl) || !(mBottomContentView instanceof ViewGroup)) {
            return;
        }
        TextView readLink = new TextView(mContext);
        readLink.setText("查看补贴说明");
        readLink.setTextColor(Color.parseColor("#3e8ed8"));
        readLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        readLink.setGravity(Gravity.CENTER);
        int padding = SysUtils.getDpToPx(mContext, 10);
        readLink.setPadding(padding, padding, padding, padding);
        readLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
                intent.putExtra("url", mCpsReadUrl);
                intent.putExtra("title", "补贴说明");
                mContext.startActivity(intent);
            }
        });
        ((ViewGroup) mBottomContentView).addView(readLink, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        mSubsidyPop.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.publish_look_house_time:
                postSubsidyData();
                break;
        }
    }

    public void postSubsidyData() {

        mSocketEncapsulation = new VolleySocketEncapsulation(
                "https://portal.api.estate.example/api/tiger/new-house/building/add-cps", true);
        mSocketEncapsulation.putSingleData(TAG_HOUSE_ID, mBuildingId);
        mSocketEncapsulation.putSingleData(TAG_NAME, mUserNameEditText.getText().toString());
        mSocketEncapsulation.putSingleData(TAG_MOBILE, mMobileEditText.getText().toString());
        mSocketEncapsulation.putSingleData("lastRef", mLastPageRef);
        String cityPinYinName = new CityCache(mContext).getCityEntity().getCityPinYinName();
        mSocketEncapsulation.putSingleData("curRef", String.format("app://portal.estate.example/%1$s/new-house/%2$s/index", cityPinYinName, mBuildingId));

        mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, 1);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject json, int id) {
        try {

            Log.v("popup_debug", "返回的json数据  = " + json.toJSONString());

            JSONObject resultJson = json.getJSONObject("result");

            // Only the string "0" counts as success. Any other code shows the server's msg.
            if ("0".equals(resultJson.getString("code"))) {

                ToastUtil.showMessage("领补贴成功");

            } else {
                ToastUtil.showMessage(resultJson.getString("msg"));
            }

        } catch (Exception e) {
            ToastUtil.showMessage("领补贴失败，请重试!");
            e.printStackTrace();
        }

        if (mSubsidyPop != null) {
            mSubsidyPop.dismiss();
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
        ToastUtil.showMessage("领补贴失败，请重试!");
        if (mSubsidyPop != null) {
            mSubsidyPop.dismiss();
        }
    }
}
