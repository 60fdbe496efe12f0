/*
 * Shows one community's detail page. onCreate reads the community id and name from the launching
 * intent, binds the text views, then posts the id to a detail endpoint with this activity as the
 * listener. When the response arrives, onVolleyResponseSuccess copies fields of its data object
 * into the bound views. The order in onCreate matters: the request needs mCommunityId, and the
 * callback writes into views that initViewComponents must already have looked up.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.caldetro.view.main.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

public class SecondHandContentDetailActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener {

	/**
	 * Intent extra key for the community id; the same string is also used as the request parameter
	 * name in getCommunityInfo.
	 */
	public static final String TAG_COMMUNITY_ID = "communityId";
	public static final String TAG_COMMUNITY_NAME = "communityName";
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	private TextView mCommunityNameTxt = null;
	private TextView mCommunityAddressTxt = null;
	private TextView mArchitectureSquareTxt = null;
	private TextView mEarthSquareTxt = null;
	private TextView mGreenPerecentTxt = null;
	private TextView mContainPercentTxt = null;
	private TextView mPropertyTypeTxt = null;
	private TextView mCarSeatTxt = null;
	private TextView mPropertyPriceTxt = null;
	private TextView mPropertyCompanyTxt = null;
	private TextView mDeveloperNameTxt = null;
	private TextView mTrafficInfoTxt = null;
	private TextView mDistrictInfoTxt = null;
	private TextView mEducationInfoTxt = null;
	private TextView mOtherInfoTxt = null;
	/**
	 * Both start as empty strings, but onCreate overwrites them with the intent extras, which are
	 * null when the caller did not supply them.
	 */
	private String mCommunityId = "";
	private String mCommunityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_secondhand_detail);
		mCommunityId = this.getIntent().getStringExtra(TAG_COMMUNITY_ID);
		mCommunityName = this.getIntent().getStringExtra(TAG_COMMUNITY_NAME);
		// The title is the community name followed by a fixed suffix.
		setTitle(mCommunityName + " · 详情");

		initViewComponents();
		setLeftImg(R.drawable.btn_back);
		// Runs last, so that the views and mCommunityId are set before the request is sent.
		getCommunityInfo();
	}

	public void initViewComponents() {
		mCommunityNameTxt = (TextView) findViewById(R.id.community_name);
		mCommunityAddressTxt = (TextView) findViewById(R.id.address_name);
		mArchitectureSquareTxt = (TextView) findViewById(R.id.square);
		mEarthSquareTxt = (TextView) findViewById(R.id.earth_square);
		mGreenPerecentTxt = (TextView) findViewById(R.id.gree_percent);
		mContainPercentTxt = (TextView) findViewById(R.id.content_percent);
		mPropertyTypeTxt = (TextView) findViewById(R.id.property_type);
		mCarSeatTxt = (TextView) findViewById(R.id.car_seat);
		mPropertyPriceTxt = (TextView) findViewById(R.id.property_price);
		mPropertyCompanyTxt = (TextView) findViewById(R.id.property_name);
		mDeveloperNameTxt = (TextView) findViewById(R.id.developer_name);
		mTrafficInfoTxt = (TextView) findViewById(R.id.traffic_info);
		mDistrictInfoTxt = (TextView) findViewById(R.id.district_info);
		mEducationInfoTxt = (TextView) findViewById(R.id.education_info);
		mOtherInfoTxt = (TextView) findViewById(R.id.other_info);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
		Log.v("appdebug", "小区详情的信息  = " + jsonObject.toJSONString());
		// Only the data object is read; when it is absent, the views keep whatever they already
		// show.
		JSONObject dataJson = jsonObject.getJSONObject("data");
		if (dataJson != null) {
			mCommunityNameTxt.setText(dataJson.getString("communityName"));
			mCommunityAddressTxt.setText(dataJson.getString("address"));
			mArchitectureSquareTxt.setText(dataJson.getString("buildingArea"));
			mEarthSquareTxt.setText(dataJson.getString("coverArea"));
			mGreenPerecentTxt.setText(dataJson.getString("greenRatio"));
			mContainPercentTxt.setText(dataJson.getString("plotRatio"));
			mPropertyTypeTxt.setText(dataJson.getString("property"));
			mCarSeatTxt.setText(dataJson.getString("parkingInfo"));
			mPropertyPriceTxt.setText(dataJson.getString("propertyFee"));
			mPropertyCompanyTxt.setText(dataJson.getString("propertyCompany"));
			mDeveloperNameTxt.setText(dataJson.getString("developerCompany"));
			mTrafficInfoTxt.setText(dataJson.getString("supportTraffic"));
			// These three fields keep the view's current text and append the server value after
			// it, while the fields above replace their text.
			mDistrictInfoTxt.setText(mDistrictInfoTxt.getText().toString() + dataJson.getString("supportBusiness"));
			mEducationInfoTxt.setText(mEducationInfoTxt.getText().toString() + dataJson.getString("supportEducation"));
			mOtherInfoTxt.setText(mOtherInfoTxt.getText().toString() + dataJson.getString("supportOther"));
		}
	}

	public void getCommunityInfo() {
		// A fresh request object is built on every call; the true flag is passed to the wrapper as
		// is.
		mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.listings.example/api/tiger/resold-house/house/get-house-detail", true);
		mSocketEncapsulation.putSingleData(TAG_COMMUNITY_ID, mCommunityId);
		mEncapsulation = new VolleyEncapsulation(SecondHandContentDetailActivity.this, mSocketEncapsulation, Request.Method.POST);
		// Registering this activity routes the parsed response to onVolleyResponseSuccess.
		mEncapsulation.setIVolleyEncapsulationListener(SecondHandContentDetailActivity.this);
		mEncapsulation.postVolleyParam();
	}
}
