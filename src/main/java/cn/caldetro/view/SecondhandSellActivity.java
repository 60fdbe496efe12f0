/*
 * Collects a resale listing (community name, house type, area, price, contact and mobile), checks
 * it, and posts it through a SecondReleaseController that reports back to this activity. onCreate
 * reads the cached city first, then builds the views, then runs initLogin, which fills and locks
 * the contact fields for a logged-in user or shows the SMS code row for a guest, and finally loads
 * the house-type dictionary. onClick handles three things: opening the type picker, submitting,
 * and dialing the city hotline. notifyVolleyResponse stops the code countdown and, when the flag
 * is non-null, clears the form and reruns initLogin.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.SecondReleaseController;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.DictionaryChoiceDialog;
import cn.caldetro.util.DictionaryUtil;
import cn.caldetro.util.GetValidateCodeUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.ValidateCodeTextView;
import cn.caldetro.view.widget.dialog.CustomerToast;

import java.util.HashMap;

public class SecondhandSellActivity extends BaseActivity implements
		DictionaryChoiceDialog.OnChoiceItemListener, View.OnClickListener,
		AbstractVolleyController.IVolleyControllListener<String, String> {

	/** 户型列表对话框 */
	private DictionaryChoiceDialog houseTypeDialog;

	// 小区名称输入框
	private EditText targetNameContent;
	// 户型
	private TextView targetUnitsContent;
	// 期望售价输入框
	private EditText targetPriceContent;
	// 面积
	private EditText targetSquareContent;
	// 联系人名称输入框
	private EditText contactContent;
	// 手机号输入框
	private EditText mobileContent;
	// 验证码布局
	private View validateCodeLayout;
	// 验证码输入框
	private EditText validateCodeContent;
	// 验证码发送按钮
	private ValidateCodeTextView validateCodeArrow;
	// 提交按钮
	private View mSave;

	/**
	 * Dictionary key of the chosen house type, set in onItemClick and reset to "" after a
	 * successful submit; the visible label is kept in targetUnitsContent.
	 */
	private String mHouseType;

	/**
	 * A new controller is built on each submit, carrying that submit's parameter map.
	 */
	private SecondReleaseController mReleaseController;

	private View mSuccessLayout;// 发布成功提示布局

	private TextView m400TelTextView = null;// 400电话

	private CityCache mCityCache = null;

	/**
	 * Read once in onCreate; it supplies the hotline number that is both shown and dialed.
	 */
	private CityEntity mCityEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhand_sell);

		setLeftImg(R.drawable.btn_back);
		setTitle("发布房源");

		// The city must be read before initView, because initView appends this entity's hotline to
		// the tip text.
		mCityCache = new CityCache(this);
		mCityEntity = mCityCache.getCityEntity();
		initView();
		// initLogin must run after initView, since it changes the views that initView looks up.
		initLogin();

		// 查询户型
		initDialog();
	}

	/** 初始化组件 */
	private void initView() {
		targetNameContent = (EditText) findViewById(R.id.target_name_content);
		findViewById(R.id.target_units_layout).setOnClickListener(this);
		targetUnitsContent = (TextView) findViewById(R.id.target_units_content);
		targetPriceContent = (EditText) findViewById(R.id.target_price_content);
		targetSquareContent = (EditText) findViewById(R.id.target_square_content);
		contactContent = (EditText) findViewById(R.id.contact_content);
		mobileContent = (EditText) findViewById(R.id.mobile_content);
		validateCodeLayout = findViewById(R.id.validateCodeLayout);
		validateCodeArrow = (ValidateCodeTextView) findViewById(R.id.validateCodeArrow);
		// Called only once mobileContent is assigned, because initValidate hands that field to the
		// code button.
		initValidate();
		validateCodeContent = (EditText) findViewById(R.id.validateCodeText);
		mSave = findViewById(R.id.save);

		m400TelTextView = (TextView) findViewById(R.id.second_sell_free_phone);
		m400TelTextView.setText(getString(R.string.entrust_400_tip)
				+ mCityEntity.get400Tel());

		findViewById(R.id.second_sell_free_phone_call).setOnClickListener(this);
		mSave.setOnClickListener(this);

		mSuccessLayout = findViewById(R.id.sell_success_tip_layout);
		mSuccessLayout.setVisibility(View.GONE);
	}

	/**
	 * isStartCount returns true only when the mobile text is non-empty and passes
	 * SysUtils.isPhoneNum, toasting the reason otherwise; notifyNumberCountStart sends a code
	 * request for the current mobile text with the argument "2".
	 */
	private void initValidate() {
		validateCodeArrow.setMobileEdit(mobileContent);
		validateCodeArrow
				.setIOnNumberRefreshListener(new ValidateCodeTextView.IOnNumberRefreshListener() {

					@Override
					public void notifyNumberRefresh(int timeRemain) {
					}

					@Override
					public void notifyNumberCountStart() {
						GetValidateCodeUtils getValidateCodeUtils = new GetValidateCodeUtils(
								SecondhandSellActivity.this,
								mobileContent.getText().toString(),
								"2");
						getValidateCodeUtils.startSessionRequest();
					}

					@Override
					public void notifyNumberCountEnd() {

					}

					@Override
					public boolean isStartCount() {
						boolean isStart = false;
						String mobile = mobileContent.getText().toString();
						if (TextUtils.isEmpty(mobile)) {
							ToastUtil.showMessage("请输入手机号");
						} else {
							if (!SysUtils.isPhoneNum(mobile)) {
								ToastUtil.showMessage("请输入正确的手机号");
							} else {
								isStart = true;
							}
						}
						return isStart;
					}
				});
	}

	/** 初始化登录后的信息 */
	private void initLogin() {
		// A logged-in user gets the code row hidden and mobile and contact filled from UserInfo
		// and made unfocusable; a guest gets the code row and editable fields.
		if (SysUtils.isUserLogin(this)) {
			UserInfo ui = SysUtils.getUserInfo(this);
			validateCodeLayout.setVisibility(View.GONE);
			mobileContent.setText(ui.getUserMobile());
			mobileContent.setFocusable(false);
			contactContent.setText(ui.getUserName());
			contactContent.setFocusable(false);
		} else {
			validateCodeLayout.setVisibility(View.VISIBLE);
			mobileContent.setFocusable(true);
			contactContent.setFocusable(true);
		}
	}

	/** 查询字典信息 */

	protected HouseFilterDao dao;

	/** 初始化字典信息 */
	private void initDialog() {
		dao = new HouseFilterDao(this);
		// Lists the "houseType" entries of "house_secondhand" after
		// DictionaryUtil.replaceOrAddDefault applies the "不限" default; the final 1 is the filter
		// type that onItemClick checks.
		houseTypeDialog = new DictionaryChoiceDialog(this, "请选择户型",
				DictionaryUtil.replaceOrAddDefault(dao.findAll(
						"house_secondhand", "houseType"), "不限"),
				1);

		houseTypeDialog.setListener(this);
	}

	@Override
	public void onItemClick(int choiceIndex, int filterType) {
		// Only filter type 1, the house-type dialog from initDialog, is handled; both the shown
		// value and the key are copied from the dialog.
		if (filterType == 1) {
			// 处理户型
			targetUnitsContent.setText(houseTypeDialog.getChoiceValue());
			mHouseType = houseTypeDialog.getChoiceKey();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Mobile and contact are read on every click, before the switch, so the submit branch sees
		// their current text.
		String mobile = mobileContent.getText().toString();
		String contact = contactContent.getText().toString();
		switch (id) {
		case R.id.target_units_layout:
			houseTypeDialog.show();
			break;

		case R.id.save:
			// The checks run in this order, and each failure toasts once and breaks before any
			// request, so an empty name together with an empty area reports only the name.
			String targetName = targetNameContent.getText().toString().trim();
			String code = validateCodeContent.getText().toString().trim();
			String square = targetSquareContent.getText().toString().trim();
			String price = targetPriceContent.getText().toString().trim();

			if (TextUtils.isEmpty(targetName)) {
				CustomerToast.makeText_2(SecondhandSellActivity.this, "请输入小区名称",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(square)) {
				CustomerToast.makeText_2(SecondhandSellActivity.this, "请输入面积",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (TextUtils.isEmpty(price)) {
				CustomerToast.makeText_2(SecondhandSellActivity.this, "请输入期待售价",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(contact)) {
				CustomerToast.makeText_2(SecondhandSellActivity.this, "请输入联系人名称",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Mobile and code are checked only for guests; a logged-in user's mobile was already
			// filled from UserInfo by initLogin.
			if (!SysUtils.isUserLogin(this)) {

				if (TextUtils.isEmpty(mobile)) {
					CustomerToast.makeText_2(SecondhandSellActivity.this,
							"请输入手机号", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!SysUtils.isPhoneNum(mobile)) {
					CustomerToast.makeText_2(SecondhandSellActivity.this,
							"请输入正确的手机号", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(code)) {
					CustomerToast.makeText_2(SecondhandSellActivity.this,
							"请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				}
			}

			// 发送保存请求

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("communityName", targetName);// 小区名
			params.put("houseArea", square);// 面积
			params.put("priceTotal", price);// 售价
			params.put("name", contact);// 联系人
			params.put("mobile", mobile);// 手机号
			params.put("code", code);// 验证码
			// The city is read again from a fresh CityCache to build both referers; a pinyin name
			// of "beijing" gives ".../beijing/resold-house/sell/index" as curRef and
			// ".../beijing/resold-house/list/index" as lastRef.
			String cityPinYinName = new CityCache(this).getCityEntity()
					.getCityPinYinName();
			String curRef = String
					.format("app://portal.listings.example/%1$s/resold-house/sell/index",
							cityPinYinName);
			String lastRef = String
					.format("app://portal.listings.example/%1$s/resold-house/list/index",
							cityPinYinName);

			params.put("curRef", curRef);
			params.put("lastRef", lastRef);

			mReleaseController = new SecondReleaseController(
					SecondhandSellActivity.this, params,
					SecondhandSellActivity.this);
			mReleaseController.postRequest(true);

			break;

		case R.id.second_sell_free_phone_call:
			// Dials the same hotline that initView shows in the tip text.
			SysUtils.call(SecondhandSellActivity.this, mCityEntity.get400Tel());
			break;
		}

	}

	@Override
	public void notifyVolleyResponse(String result, String flag) {
		// For a guest, the countdown is cancelled on every response, including one with a null
		// flag.
		if (validateCodeArrow != null && !SysUtils.isUserLogin(this)) {
			validateCodeArrow.cancel();
		}
		// A non-null flag counts as success; setChoiceItem(-1) clears the dialog's selection, and
		// initLogin afterwards refills a logged-in user's mobile and contact, which were just
		// blanked.
		if (flag != null) {
			SysUtils.showToast(this, "房源信息发布成功，等待审核！");
			targetNameContent.setText("");
			targetUnitsContent.setText("请选择户型");
			mHouseType = "";
			houseTypeDialog.setChoiceItem(-1);
			targetPriceContent.setText("");
			targetSquareContent.setText("");
			contactContent.setText("");
			mobileContent.setText("");
			validateCodeContent.setText("");
			initLogin();
		}
	}

}
