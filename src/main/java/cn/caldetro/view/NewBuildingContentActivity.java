/*
 * Shows the full details of one new-building project. onCreate first reads the building id and
 * name from the launching Intent, then binds every detail view, then posts a request carrying that
 * id. The success callback copies each field of the response's "data" object into its matching
 * view. It also turns the "saleHouseType" array into clickable entries. A click on an entry opens
 * RoomStructureListActivity with the building id, the building name and the clicked key.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.UrlTextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own network listener and its own click listener for the house-type entries,
 * so both callbacks below run on this instance.
 */
public class NewBuildingContentActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener,UrlTextView.UrlClickListener{
	/**
	 * The same key is used to read the name from the incoming Intent and to pass it on in onClick.
	 */
	public static final String EXTRA_BUILDING_NAME = "building_name";

	/**
	 * Read from the "buildingId" extra; it is both the request parameter and the value forwarded
	 * when a house type is clicked.
	 */
	private String buildingId;
	private String buildingName;
	
	private TextView purchaseContent = null;
	private TextView lendingBankContent = null;
	private TextView payContent = null;
	private TextView salesBuildingContent = null;
	private TextView projectProgressContent = null;
	private TextView saleStatusContent = null;
	/**
	 * The only view whose content is clickable; it is filled from an array rather than from a
	 * single string field.
	 */
	private UrlTextView salesHouseType = null;
	private TextView totalHouseholdsContent = null;
	private TextView totalBuildingHouseArea = null;
	private TextView floorSpaceContent = null;
	private TextView buildingCountContent = null;
	private TextView greenRateContent = null;
	private TextView floorAreaRatioContent = null;
	private TextView sharedAreaContent = null;
	private TextView landUseContent = null;
	private TextView parkingSpaceContent = null;
	private TextView propertyManageFeeContent = null;
	private TextView propertyTypeContent = null;
	private TextView buildingStructContent = null;
	private TextView decorationContent = null;
	private TextView supplyHeatingContent = null;
	private TextView buildingMaterialsContent = null;
	private TextView presellingLicenseContent = null;
	private TextView buildingAddress = null;
	private TextView salesCenterAddress = null;
	private TextView ringRoadContent = null;
	private TextView railTrafficContent = null;
	private TextView trafficInfo = null;
	private TextView nearbyInfo = null;
	/**
	 * Both request objects are kept as fields; requestServer creates them and they are not reused
	 * elsewhere in this class.
	 */
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbuilding_detail_content);
		setLeftImg(R.drawable.btn_back);
		// The order matters: buildingId must be read before requestServer sends it, and the views
		// must be bound before the response callback writes into them.
		resolveIntent();
		initViewComponents();
		requestServer();
	}
	
	private void resolveIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			buildingId = intent.getStringExtra("buildingId");
			buildingName = intent.getStringExtra(EXTRA_BUILDING_NAME);
			// The title is the building name followed by a fixed detail suffix.
			setTitle(new StringBuilder(String.valueOf(buildingName)).append("·详细").toString());
		}
	}

	public void initViewComponents() {
		purchaseContent = (TextView)findViewById(R.id.purchaseContent);
		lendingBankContent = (TextView)findViewById(R.id.lendingBankContent);
		payContent = (TextView)findViewById(R.id.payContent);
		salesBuildingContent = (TextView)findViewById(R.id.salesBuildingContent);
		projectProgressContent = (TextView)findViewById(R.id.projectProgressContent);
		saleStatusContent = (TextView)findViewById(R.id.saleStatusContent);
		salesHouseType = (UrlTextView)findViewById(R.id.salesHouseType);
		totalHouseholdsContent = (TextView)findViewById(R.id.totalHouseholdsContent);
		totalBuildingHouseArea = (TextView)findViewById(R.id.totalBuildingHouseArea);
		floorSpaceContent = (TextView)findViewById(R.id.floorSpaceContent);
		buildingCountContent = (TextView)findViewById(R.id.buildingCountContent);
		greenRateContent = (TextView)findViewById(R.id.greenRateContent);
		floorAreaRatioContent = (TextView)findViewById(R.id.floorAreaRatioContent);
		sharedAreaContent = (TextView)findViewById(R.id.sharedAreaContent);
		landUseContent = (TextView)findViewById(R.id.landUseContent);
		parkingSpaceContent = (TextView)findViewById(R.id.parkingSpaceContent);
		propertyManageFeeContent = (TextView)findViewById(R.id.propertyManageFeeContent);
		propertyTypeContent = (TextView)findViewById(R.id.propertyTypeContent);
		buildingStructContent = (TextView)findViewById(R.id.buildingStructContent);
		decorationContent = (TextView)findViewById(R.id.decorationContent);
		supplyHeatingContent = (TextView)findViewById(R.id.supplyHeatingContent);
		buildingMaterialsContent = (TextView)findViewById(R.id.buildingMaterialsContent);
		presellingLicenseContent = (TextView)findViewById(R.id.presellingLicenseContent);
		buildingAddress = (TextView)findViewById(R.id.buildingAddress);
		salesCenterAddress = (TextView)findViewById(R.id.salesCenterAddress);
		ringRoadContent = (TextView)findViewById(R.id.ringRoadContent);
		railTrafficContent = (TextView)findViewById(R.id.railTrafficContent);
		trafficInfo = (TextView)findViewById(R.id.trafficInfo);
		nearbyInfo = (TextView)findViewById(R.id.nearbyInfo);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		// Logs the whole raw response to standard output before any parsing.
		System.out.println("#新房详细:"+jsonobject.toJSONString());
		JSONObject dataJson = jsonobject.getJSONObject("data");
		// When the response has no "data" object, every view keeps the text from the layout.
		if (dataJson!=null) {
			purchaseContent.setText(dataJson.getString("purchaseLimit"));
			lendingBankContent.setText(dataJson.getString("bank"));
			payContent.setText(dataJson.getString("payment"));
			salesBuildingContent.setText(dataJson.getString("blockOnsale"));
			projectProgressContent.setText(dataJson.getString("progress"));
			saleStatusContent.setText(dataJson.getString("saleInfo"));
			
			// Each array element becomes one entry built from its "room" value and a label made of
			// "name" and "count"; for example, name "A" and count "12" give the label "A(12)".
			JSONArray saleHouseTypeArray = dataJson.getJSONArray("saleHouseType");
			int size = saleHouseTypeArray.size();
			List<UrlTextView.TextUrl> textUrls = new ArrayList<UrlTextView.TextUrl>(size);
			for(int i=0; i< size; i++){
				JSONObject obj = saleHouseTypeArray.getJSONObject(i);
				textUrls.add(new UrlTextView.TextUrl(obj.getString("room"),obj.getString("name")+"("+obj.getString("count")+")"));
			}
			salesHouseType.setUrlText(textUrls);
			// The listener is attached after the entries are set, and clicks on them arrive in
			// onClick below.
			salesHouseType.setUrlClickListener(this);
			
			// From here on, the JSON keys do not match the view names one to one; for example,
			// landUseContent shows "interestTimeLimit" and sharedAreaContent shows
			// "publicSharedArea".
			totalHouseholdsContent.setText(dataJson.getString("clientNumber"));
			totalBuildingHouseArea.setText(dataJson.getString("buildingArea"));
			floorSpaceContent.setText(dataJson.getString("coverArea"));
			buildingCountContent.setText(dataJson.getString("blockNumber"));
			greenRateContent.setText(dataJson.getString("greenRatio"));
			floorAreaRatioContent.setText(dataJson.getString("plotRatio"));
			sharedAreaContent.setText(dataJson.getString("publicSharedArea"));
			landUseContent.setText(dataJson.getString("interestTimeLimit"));
			parkingSpaceContent.setText(dataJson.getString("parkingInfo"));
			propertyManageFeeContent.setText(dataJson.getString("propertyFee"));
			propertyTypeContent.setText(dataJson.getString("propertyType"));
			buildingStructContent.setText(dataJson.getString("structure"));
			decorationContent.setText(dataJson.getString("decoration"));
			supplyHeatingContent.setText(dataJson.getString("heating"));
			buildingMaterialsContent.setText(dataJson.getString("material"));
			presellingLicenseContent.setText(dataJson.getString("presalePermit"));
			buildingAddress.setText(dataJson.getString("address"));
			salesCenterAddress.setText(dataJson.getString("addressSaleOffice"));
			ringRoadContent.setText(dataJson.getString("ringRoadLine"));
			railTrafficContent.setText(dataJson.getString("subway"));
			trafficInfo.setText(dataJson.getString("traffic"));
			nearbyInfo.setText(dataJson.getString("facility"));
		}
	}
	
	public void requestServer() {
		mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.example/api/tiger/new-house/building/get-building-detail", true);
		mSocketEncapsulation.putSingleData("buildingId", buildingId);
		// The request is sent as a POST, and this activity is passed in as the context.
		mEncapsulation = new VolleyEncapsulation(this,mSocketEncapsulation,Request.Method.POST);
		// Registering this instance is what routes the reply to onVolleyResponseSuccess; the id
		// argument there is not checked, because this class sends only one request.
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onClick(String key) {
		System.out.println("#key:"+key);
		Intent intent = new Intent(this, RoomStructureListActivity.class);
		intent.putExtra("buildingId", buildingId);
		intent.putExtra(EXTRA_BUILDING_NAME, buildingName);
		intent.putExtra("extra_room", key);
		startActivity(intent);
	}
}
