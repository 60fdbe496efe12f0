/*
 * Shows a full-width popup at the bottom of the anchor's window holding a name and mobile form,
 * prefilled from stored user info. The constructor builds the whole popup through
 * initLookHouseView, so show can be called right after construction. A tap on the publish view
 * runs postLookHouseData, which sends building id, name, mobile and the previous and current page
 * references as a POST, with this object as response listener. Both response callbacks show a
 * toast and then dismiss the popup.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import cn.caldetro.view.common.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

/**
 * 买新房弹框
 */
public class NewBuildingBuyHousePop implements View.OnClickListener, VolleyEncapsulation.IVolleyEncapsulationListener {

	/**
	 * Request parameter names for name, mobile and building id.
	 */
	static final private String TAG_NAME = "name";
	static final private String TAG_MOBILE = "mobile";
	static final private String TAG_HOUSE_ID = "buildingId";

	private EditText mUserNameEditText = null;
	private EditText mMobileEditText = null;

	private TextView mPublishTextView = null;

	private PopupWindow mLookHousePop = null;
	private UserInfo mUserInfo = null;
	private Context mContext = null;
	private View mRootView = null;
	private View mLookHouseAnchorView = null;
	private View mContentLayout = null;
	private View mBottomContentView = null;

	/**
	 * socket请求
	 */
	private VolleySocketEncapsulation mSocketEncapsulation;

	/**
	 * 请求工具封装
	 */
	private VolleyEncapsulation mEncapsulation;
	private String mHouseId;
	private String mLastRef = "";

	/**
	 * view is kept as the window anchor for show; mRootView is replaced by the inflated layout in
	 * initLookHouseView.
	 */
	public NewBuildingBuyHousePop(Context context, View view, String houseId,
								  String lastRef) {
		mLookHouseAnchorView = view;
		mContext = context;
		mRootView = view;
		mHouseId = houseId;
		mLastRef = lastRef;//上一页来源
		initLookHouseView();
	}

	public void initLookHouseView() {

		// Read once here; refreshUIInfo reuses this object rather than reading it again.
		mUserInfo = SysUtils.getUserInfo(mContext);

		mRootView = LayoutInflater.from(mContext).inflate(R.layout.regist_buy_house_dlg,
				null);
		mContentLayout = mRootView.findViewById(R.id.buy_house_layout);
		mBottomContentView = mRootView.findViewById(R.id.content);

		// Setting a listener makes this view clickable, so taps on it are consumed here instead of
		// reaching a clickable parent.
		mBottomContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// The popup is created later in this method, hence the null check before dismissing.
		mContentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLookHousePop != null) {
					mLookHousePop.dismiss();
				}
			}
		});

		mUserNameEditText = (EditText)mRootView.findViewById(R.id.look_house_name);
		mMobileEditText = (EditText)mRootView.findViewById(R.id.look_house_mobile);
		mPublishTextView = (TextView)mRootView.findViewById(R.id.publish_look_house_time);

		//注册监听器
		registerViewListener();

		// 创建一个PopupWindow
		mLookHousePop = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		mLookHousePop.setFocusable(true);
		// Resize mode lets the window shrink when the soft keyboard opens, so the fields stay
		// reachable.
		mLookHousePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 0x00 is a fully transparent colour; the drawable only gives the window a non-null
		// background.
		ColorDrawable dw = new ColorDrawable(0x00);
		// 设置我们自己定义的背景bg
		mLookHousePop.setBackgroundDrawable(dw);
		mLookHousePop.setContentView(mRootView);

		refreshUIInfo();
	}

	public void refreshUIInfo(){

		mUserNameEditText.setText(mUserInfo.getUserName());
		mMobileEditText.setText(mUserInfo.getUserMobile());

	}

	public void show() {
		// Gravity.BOTTOM with zero offsets places the popup at the bottom of the anchor's window.
		mLookHousePop.showAtLocation(mLookHouseAnchorView, Gravity.BOTTOM, 0, 0);
	}

	public void registerViewListener() {
		mPublishTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the publish view is registered with this listener, so no other id is handled.
		switch(view.getId()){

			case R.id.publish_look_house_time:
				postLookHouseData();
				break;
		}
	}

	public void postLookHouseData() {

		// Each tap builds new request objects, replacing those from an earlier tap.
		mSocketEncapsulation = new VolleySocketEncapsulation(
				"https://portal.api.estate.example/api/tiger/new-house/building/add-group", true);
		mSocketEncapsulation.putSingleData("lastRef", mLastRef);

		// Needs a cached city entity; its pinyin name fills the first placeholder of curRef and
		// the building id the second.
		String cityPinYinName = new CityCache(mContext).getCityEntity().getCityPinYinName();
		mSocketEncapsulation.putSingleData("curRef", String.format("app://portal.estate.example/%1$s/new-house/%2$s/index", cityPinYinName, mHouseId));

		mSocketEncapsulation.putSingleData(TAG_HOUSE_ID, mHouseId);
		// Field text is read at send time, so edits made after refreshUIInfo are what gets posted.
		mSocketEncapsulation.putSingleData(TAG_NAME, mUserNameEditText.getText().toString());

		mSocketEncapsulation.putSingleData(TAG_MOBILE, mMobileEditText.getText().toString());

		mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json, int id) {
		try {

			Log.v("popup_debug", "返回的json数据  = " + json.toJSONString());

			// A missing result object, or any other failure while reading it, lands in the catch
			// below.
			JSONObject resultJson = json.getJSONObject("result");

			// Result code "0" means success; any other code shows the server's msg text.
			if ("0".equals(resultJson.getString("code"))) {

				ToastUtil.showMessage("参团成功");

			}else{
				ToastUtil.showMessage(resultJson.getString("msg"));
			}

		} catch (Exception e) {
			ToastUtil.showMessage("参团失败，请重试!");
			e.printStackTrace();
		}

		// Runs after the try, so the popup closes whatever the outcome.
		if (mLookHousePop != null) {
			mLookHousePop.dismiss();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		ToastUtil.showMessage("参团失败，请重试!");
		if (mLookHousePop != null) {
			mLookHousePop.dismiss();
		}
	}

}
