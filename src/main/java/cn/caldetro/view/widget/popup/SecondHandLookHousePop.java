/*
 * Shows a bottom popup form for booking a viewing of one second-hand house and posts it. The
 * constructor inflates the form, pre-fills name and mobile from the stored user info, and wires
 * the clicks. Tapping the time field opens ChooseTimePickerDialog, whose answer comes back through
 * mTimeHandler into mLookTimeStamp. The submit button checks the mobile and posts all fields, and
 * each of the two response callbacks shows a toast and closes the popup. show() must be called to
 * display the form.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.caldetro.entity.SecondHandTimeEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.global.Global;
import cn.caldetro.global.RefGlobal;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.widget.dialog.ChooseTimePickerDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

/**
 * 二手房预约看房弹框: name, mobile and a viewing time picked with ChooseTimePickerDialog, sent to
 * the add-appoint address. Server codes are shown through SysUtils' error texts (30006: one
 * booking a day).
 */
public class SecondHandLookHousePop implements View.OnClickListener, VolleyEncapsulation.IVolleyEncapsulationListener {

	/**
	 * These are the request field names the server reads.
	 */
	static final private String TAG_NAME = "name";
	static final private String TAG_MOBILE = "mobile";
	static final private String TAG_HOUSE_ID = "houseId";
	static final private String TAG_COMMUNITY_ID = "communityId";
	static final private String TAG_TIME = "time";

	/**
	 * Toast text used when the server gives no message or the response cannot be read.
	 */
	static final private String DEFAULT_ERROR = "预约失败，请重试!";

	private EditText mUserNameEditText = null;
	private EditText mMobileEditText = null;
	private TextView mLookTimeTextView = null;
	private TextView mPublishTextView = null;

	private PopupWindow mLookHousePop = null;
	private UserInfo mUserInfo = null;
	private Context mContext = null;
	private View mRootView = null;
	private View mLookHouseAnchorView = null;

	private String mHouseId;
	private String mCommunityId;
	private String mLastRef = "";

	/**
	 * 选中的看房时间, as ChooseTimePickerDialog formats it for the server ("" until picked)
	 */
	private String mLookTimeStamp = "";

	private VolleySocketEncapsulation mSocketEncapsulation;
	private VolleyEncapsulation mEncapsulation;

	/**
	 * Receives the time picked in ChooseTimePickerDialog.
	 */
	private Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other messages are ignored. The server value and the displayed day text are stored
			// separately.
			if (msg.what == ChooseTimePickerDialog.DATE && msg.obj instanceof SecondHandTimeEntity) {
				SecondHandTimeEntity timeEntity = (SecondHandTimeEntity) msg.obj;
				mLookTimeStamp = timeEntity.getTimeStamp();
				mLookTimeTextView.setText(timeEntity.getDayUITime());
			}
		}
	};

	/**
	 * view is the anchor for show(); context must be an Activity (the time picker needs it).
	 */
	public SecondHandLookHousePop(Context context, View view, String houseId, String communityId,
								  String lastRef) {
		mContext = context;
		mLookHouseAnchorView = view;
		mHouseId = houseId;
		mCommunityId = communityId;
		mLastRef = lastRef;
		initLookHouseView();
	}

	public void initLookHouseView() {

		mUserInfo = SysUtils.getUserInfo(mContext);

		mRootView = LayoutInflater.from(mContext).inflate(R.layout.second_hand_look_house_pop, null);

		// Taps on the form are consumed here; taps on the rest of the layout close the popup.
		mRootView.findViewById(R.id.look_house_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mRootView.findViewById(R.id.look_house_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLookHousePop != null) {
					mLookHousePop.dismiss();
				}
			}
		});

		mUserNameEditText = (EditText) mRootView.findViewById(R.id.look_house_name);
		mMobileEditText = (EditText) mRootView.findViewById(R.id.look_house_mobile);
		mLookTimeTextView = (TextView) mRootView.findViewById(R.id.look_house_time);
		mPublishTextView = (TextView) mRootView.findViewById(R.id.publish_look_house_time);

		mLookTimeTextView.setOnClickListener(this);
		mPublishTextView.setOnClickListener(this);

		// Full width and only as tall as the form needs.
		mLookHousePop = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		mLookHousePop.setFocusable(true);
		// ADJUST_RESIZE resizes the popup so the fields stay usable above the soft keyboard.
		mLookHousePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A colour of 0x00 has zero alpha, so only the inflated layout is visible.
		mLookHousePop.setBackgroundDrawable(new ColorDrawable(0x00));
		mLookHousePop.setContentView(mRootView);

		// Pre-fills from the stored user info.
		mUserNameEditText.setText(mUserInfo.getUserName());
		// Fields left empty in the stored user info stay empty for the user to fill in.
		mMobileEditText.setText(mUserInfo.getUserMobile());
	}

	public void show() {
		// Bottom gravity with zero offsets places the popup against the bottom of the window that
		// holds the anchor.
		mLookHousePop.showAtLocation(mLookHouseAnchorView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.look_house_time:
				new ChooseTimePickerDialog(mContext, mTimeHandler).showDateTimePicker();
				break;

			case R.id.publish_look_house_time:
				postLookHouseData();
				break;
		}
	}

	public void postLookHouseData() {
		String name = mUserNameEditText.getText().toString();
		String mobile = mMobileEditText.getText().toString();
		// Only the mobile is checked; the name and the time go out as they are, with the time
		// still "" if none was picked.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showMessage("请输入手机号");
			return;
		}
		if (!SysUtils.isPhoneNum(mobile)) {
			ToastUtil.showMessage("请输入正确的手机号");
			return;
		}

		// A new request object is built on each submit from the current field values.
		mSocketEncapsulation = new VolleySocketEncapsulation(Global.POST_LOOK_HOUSE_URL, true);
		mSocketEncapsulation.putSingleData(TAG_HOUSE_ID, mHouseId);
		mSocketEncapsulation.putSingleData(TAG_COMMUNITY_ID, mCommunityId);
		mSocketEncapsulation.putSingleData(TAG_NAME, name);
		mSocketEncapsulation.putSingleData(TAG_MOBILE, mobile);
		mSocketEncapsulation.putSingleData(TAG_TIME, mLookTimeStamp);
		mSocketEncapsulation.putSingleData("lastRef", mLastRef);
		// curRef is the house page ref, formatted from the current city's pinyin name and the
		// house id.
		String cityPinYinName = new CityCache(mContext).getCityEntity().getCityPinYinName();
		mSocketEncapsulation.putSingleData("curRef", String.format(RefGlobal.RESOLD_HOUSE_MAIN_PAGE_REF, cityPinYinName, mHouseId));

		mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json, int id) {
		try {

			Log.v("popup_debug", "返回的json数据  = " + json.toJSONString());

			JSONObject resultJson = json.getJSONObject("result");
			// Code 0 means the booking went through. Any other code goes to
			// SysUtils.showErrorToast with the server's msg, or with DEFAULT_ERROR when msg is
			// empty.
			int code = resultJson.getIntValue("code");
			if (code == 0) {
				ToastUtil.showMessage("预约成功");
			} else {
				String msg = resultJson.getString("msg");
				SysUtils.showErrorToast(mContext, code + "", TextUtils.isEmpty(msg) ? DEFAULT_ERROR : msg);
			}

		} catch (Exception e) {
			// A body without a result object also ends here, since reading its code fails.
			ToastUtil.showMessage(DEFAULT_ERROR);
			e.printStackTrace();
		}

		// The popup closes after every response, success or not.
		if (mLookHousePop != null) {
			mLookHousePop.dismiss();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		// Stays "" when errorStr cannot be parsed or lacks result.code, and showErrorToast is then
		// called with it.
		String errorCode = "";
		try {
			errorCode = JSON.parseObject(errorStr).getJSONObject("result").getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SysUtils.showErrorToast(mContext, errorCode, DEFAULT_ERROR);
		// Network and parse errors close the popup too, so the user has to open it again to retry.
		if (mLookHousePop != null) {
			mLookHousePop.dismiss();
		}
	}
}
