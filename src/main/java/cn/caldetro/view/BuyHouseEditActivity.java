/*
 * Form for publishing a request to buy a home: the user picks an area, an instance from that
 * area's list and a house type, enters size, total price and contact details, then saves.
 * Logged-in users get the contact fields filled from SysUtils.getUserInfo and locked, the SMS code
 * row hidden, and their previous request fetched through buyHttp to prefill the form. Picking an
 * area clears the instance choice and loads that area's instance list, either from instanceCache
 * or from the server, whose reply also fills the cache. Save checks the inputs, fills params and
 * posts them through saveController; a result of 0 opens OrderSuccessActivity.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.BuyHouseHttpController;
import cn.caldetro.controller.BuyHouseListener;
import cn.caldetro.controller.BuyHouseSaveController;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BuyHouseEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.DictionaryChoiceDialog;
import cn.caldetro.util.DictionaryUtil;
import cn.caldetro.util.GetValidateCodeUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.login.ICaldeTroLoginSystemListener;
import cn.caldetro.view.common.utils.ToastUtil;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.ValidateCodeTextView;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;

/**
 * The group numbers 0, 1 and 2 given to the area, house-type and instance dialogs at construction
 * are the values onItemClick switches on.
 */
public class BuyHouseEditActivity  extends BaseActivity implements
												View.OnClickListener,
												ICaldeTroLoginSystemListener.GetShortMessage,
												DictionaryChoiceDialog.OnChoiceItemListener,
												BuyHouseListener.GetInstanceListListener,
												BuyHouseListener.GetBuyHistoryListener{
	//******************页面输入*********************//
	
	//商圈
	private View targetBusinessLayout;
	private TextView targetBusinessContent;
	//户型
	private View targetUnitsLayout;
	private TextView targetUnitsContent;
	//面积
	private EditText targetSquareContent;
	//总价
	private EditText targetPriceContent;
	
	//******************验证码*********************//
	
	//验证码layout
	private View  validateCodeLayout;
	//联系人
	private EditText contactContent;
	//手机号
	private EditText mobileContent;
	//验证码获取TextView
	private ValidateCodeTextView validateCodeArrow;
	//验证码输入
	private EditText validateCodeText;
	
	//******************区域*********************//
	
	//目标区域
	private TextView targetAreaContent;
	private View targetAreaLayout;
	private DictionaryChoiceDialog areaDialog;
	/**
	 * Null until an instance list for the current area is at hand; while it is null, tapping the
	 * business row does nothing.
	 */
	private DictionaryChoiceDialog instanceDialog;
	/**
	 * Instance lists keyed by the area code they were requested for; every non-null server reply
	 * is stored, so returning to an area skips the request.
	 */
	private HashMap<String, List<BuyHouseEntity.InstanceEntity>> instanceCache;
	
	//******************其他 *********************//
	
	//发布数据
	private HashMap<String,String> params;
	
	//发布
	private View mSave;
	private LoadingDialog loading;
	
	private DictionaryChoiceDialog houseTypeDialog;
	/**
	 * Instance list of the selected area; null means it still has to be fetched, which
	 * requestInstance checks.
	 */
	private List<BuyHouseEntity.InstanceEntity> instanceList;
	/**
	 * Holds the current selections; its area code is what save requires, and it is also handed to
	 * buyHttp.
	 */
	private BuyHouseEntity buyEntity;
	private BuyHouseHttpController buyHttp;
	private BuyHouseSaveController saveController;
	protected HouseFilterDao  dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both maps must exist before initView, because saveController is built there around
		// params.
		instanceCache = new HashMap<String, List<BuyHouseEntity.InstanceEntity>>();
		params = new HashMap<String, String>();
		setContentView(R.layout.buy_house_edit);
		setLeftImg(R.drawable.btn_back);
		setTitle("求购");
		// initView creates buyHttp and the loading dialog that initLogin uses, so this order
		// matters.
		initView();
		initDialog();
		initLogin();
	}
	
	private void initDialog(){
		dao=new HouseFilterDao(this);
		areaDialog = new DictionaryChoiceDialog(this,"选择区域", SysUtils.rejectDefaultDic(dao
                .findAll("house_secondhand", "area")), 0);        
        areaDialog.setChoiceItem(-1);
        houseTypeDialog = new DictionaryChoiceDialog(this,"选择户型", 
        		DictionaryUtil.replaceOrAddDefault(dao
                .findAll("house_secondhand", "houseType"), "不限"), 1);
        areaDialog.setListener(this);
        houseTypeDialog.setListener(this);
	}

	private void initView() {
		loading = new LoadingDialog(this);
		targetAreaLayout = findViewById(R.id.target_area_layout);
		targetAreaContent = (TextView) findViewById(R.id.target_area_content);
		targetBusinessLayout = findViewById(R.id.target_business_layout);
		targetBusinessContent = (TextView) findViewById(R.id.target_business_content);
		targetUnitsLayout = findViewById(R.id.target_units_layout);
		targetUnitsContent = (TextView) findViewById(R.id.target_units_content);
		targetPriceContent = (EditText) findViewById(R.id.target_price_content);
		targetSquareContent = (EditText) findViewById(R.id.target_square_content);
		
		contactContent = (EditText) findViewById(R.id.contact_content);
		mobileContent = (EditText) findViewById(R.id.mobile_content);
		validateCodeLayout = findViewById(R.id.validateCodeLayout);
		validateCodeArrow = (ValidateCodeTextView) findViewById(R.id.validateCodeArrow);
		validateCodeText = (EditText) findViewById(R.id.validateCodeText);
		mSave = findViewById(R.id.save);
		TextView freePhone = (TextView) findViewById(R.id.buy_free_phone);
		// The same city number from CityCache is dialled when this text is tapped.
		freePhone.setText("免费委托电话:" + new CityCache(this).getCityEntity().get400Tel());
		freePhone.setOnClickListener(this);
		
		targetAreaLayout.setOnClickListener(this);
		targetUnitsLayout.setOnClickListener(this);
		targetBusinessLayout.setOnClickListener(this);
		initValidate();
		mSave.setOnClickListener(this);
		
		buyEntity = new BuyHouseEntity();
		buyHttp = new BuyHouseHttpController(this, buyEntity);
		buyHttp.setCheckCodeListener(this);
		buyHttp.setInstanceListener(this);
		buyHttp.setHistoryListener(this);
		// Only result 0 is handled, with a toast and OrderSuccessActivity started with origion 0;
		// other results give no feedback here.
		saveController = new BuyHouseSaveController(this, params, new AbstractVolleyController.IVolleyControllListener<Integer, String>() {						
			@Override
			public void notifyVolleyResponse(Integer result, String msg) {
				if(result == 0){
			        CustomerToast.makeText_2(BuyHouseEditActivity.this, "发布求购成功", Toast.LENGTH_SHORT).show();
					Intent gotoOrderSuccessIntent = new Intent(BuyHouseEditActivity.this , OrderSuccessActivity.class);
					gotoOrderSuccessIntent.putExtra("origion", 0);
					startActivity(gotoOrderSuccessIntent);							
				
				}
			}
		});
	}

	private void initLogin(){		
		if(SysUtils.isUserLogin(BuyHouseEditActivity.this)){
			UserInfo userInfo = SysUtils.getUserInfo(BuyHouseEditActivity.this);
			// A logged-in user needs no SMS code, and mobile and name come from the stored user
			// info with focus turned off so they cannot be edited.
			validateCodeLayout.setVisibility(View.GONE);
			mobileContent.setText(userInfo.getUserMobile());
			mobileContent.setFocusable(false);
			contactContent.setText(userInfo.getUserName());
			contactContent.setFocusable(false);
			// The loading dialog shown next is dismissed in notifyHistoryBuySuccess.
			buyHttp.requestBuyHistory(userInfo.getUserId());
			loading.show();			
		}else{
			validateCodeLayout.setVisibility(View.VISIBLE);
			mobileContent.setFocusable(true);
			contactContent.setFocusable(true);
		}
	}
	
	private void showHistory(BuyHouseEntity entity){
		// The area key is set before requestInstance, which sends areaDialog's current key; when
		// instanceList is null this becomes a server request.
		areaDialog.setChoiceKey(entity.getAreaCode());
        requestInstance();
		houseTypeDialog.setChoiceKey(entity.getHouseType());
		targetAreaContent.setText(areaDialog.getChoiceValue());
		String instanceName=entity.getInstanceCodeDesc();
		// An empty instance description is shown as "不限", the same text a new area selection
		// shows.
		if(TextUtils.isEmpty(instanceName)){
			instanceName="不限";
		}
		targetBusinessContent.setText(instanceName);
		targetUnitsContent.setText(houseTypeDialog.getChoiceValue());
		targetSquareContent.setText(entity.getArea());
		targetPriceContent.setText(entity.getPriceTotal());
	}
	
	@Override
	public void onClick(View v) {
		String phone = mobileContent.getText().toString();
		String name = contactContent.getText().toString();
		switch (v.getId()) {
		case R.id.target_area_layout:
			areaDialog.show();
			break;
		case R.id.target_business_layout:
			if(instanceDialog != null){
				instanceDialog.show();
			}
			break;
		case R.id.target_units_layout:
			houseTypeDialog.show();
			break;
		case R.id.save:
			String validateCode = validateCodeText.getText().toString();
			String area = targetSquareContent.getText().toString();
			String price = targetPriceContent.getText().toString();
			// Checks run in this order and stop at the first failure: area code, size, total
			// price, name, then, only for a logged-out user, mobile presence, mobile format and
			// SMS code.
			if(TextUtils.isEmpty(buyEntity.getAreaCode())){
				CustomerToast.makeText_2(this, "请选择区域", Toast.LENGTH_SHORT).show();				
			}else if(TextUtils.isEmpty(area)){
				CustomerToast.makeText_2(this, "请输入面积", Toast.LENGTH_SHORT).show();
				
			}else if(TextUtils.isEmpty(price)){
				CustomerToast.makeText_2(this, "请输入总价", Toast.LENGTH_SHORT).show();				
			}else if(TextUtils.isEmpty(name)){
				CustomerToast.makeText_2(this, "请输入姓名", Toast.LENGTH_SHORT).show();				
			}else if(!SysUtils.isUserLogin(BuyHouseEditActivity.this)){
				if(TextUtils.isEmpty(phone)){
					CustomerToast.makeText_2(this, "请输入手机号", Toast.LENGTH_SHORT).show();				
				}else if(!SysUtils.isPhoneNum(phone)){
					CustomerToast.makeText_2(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(validateCode)){
					CustomerToast.makeText_2(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					// Cleared first so no key from an earlier attempt stays in the shared map.
					params.clear();
					// A chosen instance code overrides the area code: area "A1" with instance ""
					// sends "A1", and with instance "B7" it sends "B7".
					if(TextUtils.isEmpty(buyEntity.getInstanceCode())){
						params.put("house[areaCode]", buyEntity.getAreaCode());						
					} else {
						params.put("house[areaCode]", buyEntity.getInstanceCode());
					}
					// The room value comes from houseTypeDialog's current key rather than from
					// buyEntity.
					params.put("house[room]",houseTypeDialog.getChoiceKey());
					params.put("house[name]",name);
					params.put("house[priceTotal]",price);
					params.put("house[area]", area);
					// Logged-out users send the typed code and mobile; logged-in users send the
					// stored mobile instead of the field text.
					if(!SysUtils.isUserLogin(this)){
						params.put("verificationCode", validateCode);
					} else {
						phone = SysUtils.getUserInfo(this).getUserMobile();
					}
					params.put("house[mobile]",phone);
					String cityName = new CityCache(this).getCityEntity().getCityPinYinName();
					// Both references embed the city's pinyin name from CityCache through %1$s.
					params.put("lastRef", String.format("app://portal.estate-app.example/%1$s/resold-house/list/index", cityName));
					params.put("curRef", String.format("app://portal.estate-app.example/%1$s/resold-house/buy/index", cityName));
					saveController.postVolleyRequest(true);
				}
			}else{
					// Logged-in path: the same parameters are built without the mobile and code
					// checks, since those fields were filled and locked in initLogin.
					params.clear();
					if(TextUtils.isEmpty(buyEntity.getInstanceCode())){
						params.put("house[areaCode]", buyEntity.getAreaCode());						
					} else {
						params.put("house[areaCode]", buyEntity.getInstanceCode());
					}
					params.put("house[room]",houseTypeDialog.getChoiceKey());
					params.put("house[name]",name);
					params.put("house[priceTotal]",price);
					params.put("house[area]", area);
					if(!SysUtils.isUserLogin(this)){
						params.put("verificationCode", validateCode);
					} else {
						phone = SysUtils.getUserInfo(this).getUserMobile();
					}
					params.put("house[mobile]",phone);
					String cityName = new CityCache(this).getCityEntity().getCityPinYinName();
					params.put("lastRef", String.format("app://portal.estate-app.example/%1$s/resold-house/list/index", cityName));
					params.put("curRef", String.format("app://portal.estate-app.example/%1$s/resold-house/buy/index", cityName));
					saveController.postVolleyRequest(true);
			}
			break;
		case R.id.buy_free_phone:
			SysUtils.call(this, new CityCache(this).getCityEntity().get400Tel());
			break;
		}
	}
	
	private void initValidate(){
		validateCodeArrow.setMobileEdit(mobileContent);
		validateCodeArrow.setIOnNumberRefreshListener(new ValidateCodeTextView.IOnNumberRefreshListener() {			
			@Override
			public void notifyNumberRefresh(int numberCounter) {					
				
			}
			
			@Override
			public void notifyNumberCountStart() {
				// When the countdown starts, an SMS code is requested for the mobile currently
				// typed in the field.
				GetValidateCodeUtils getValidateCodeUtils = new GetValidateCodeUtils(BuyHouseEditActivity.this, mobileContent.getText().toString(), "1");
				getValidateCodeUtils.startSessionRequest();
			}
			
			@Override
			public void notifyNumberCountEnd() {
				
			}
			
			@Override
			public boolean isStartCount() {
				String mobile = mobileContent.getText().toString();
				if(TextUtils.isEmpty(mobile)){
					ToastUtil.showMessage("请输入手机号");
					return false;
				}
				if(!SysUtils.isPhoneNum(mobile)){
					ToastUtil.showMessage("请输入正确的手机号");
					return false;
				}	
				return true;
			}
		});
	}
	

	@Override
	public void notifyGetShortMessageCodeSuccess(String mobile) {
		CustomerToast.makeText_3(this, R.string.person_send_validate_sms, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void notifyGetShortMessageCodeFail() {		
	}

	@Override
	public void onItemClick(int position, int group) {
		switch (group) {
		case 0:
			targetAreaContent.setText(areaDialog.getChoiceValue());
			buyEntity.setAreaCode(areaDialog.getChoiceKey());
			// Picking an area takes its cached list (null if never fetched), drops the old
			// instance dialog and resets the instance to "不限" with an empty code, so the previous
			// area's instance is not sent; requestInstance then builds or fetches the new list.
			instanceList=instanceCache.get(areaDialog.getChoiceKey());
			instanceDialog=null;
			targetBusinessContent.setText("不限");
			buyEntity.setInstanceCode("");
            requestInstance();
			break;
		case 1:
			targetUnitsContent.setText(houseTypeDialog.getChoiceValue());
			buyEntity.setHouseType(houseTypeDialog.getChoiceKey());
			break;
		case 2:
			targetBusinessContent.setText(instanceDialog.getChoiceValue());
			// Stores the picked instance code, which save prefers over the area code.
			buyEntity.setInstanceCode(instanceDialog.getChoiceKey());
		}
	}
	
	private void requestInstance(){
		// With no list, the current area key is sent and the dialog is built later in
		// notifyInstanceListSuccess; otherwise the dialog is built at once from the cached list.
		if(instanceList== null){
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("areaCode", areaDialog.getChoiceKey());
            buyHttp.requestInstanceList(params);
		} else {
			instanceDialog = new DictionaryChoiceDialog(
					BuyHouseEditActivity.this, "选择商圈",
					BuyHouseEntity.InstanceEntity.convert(instanceList), 2);
            instanceDialog.setListener(this);
		}
	}

	@Override
	public void notifyInstanceListSuccess(String areaCode,List<BuyHouseEntity.InstanceEntity> entitys) {
		// A null list is ignored, leaving instanceDialog as it was, so after an area change the
		// business row stays inert.
		if(entitys != null){
			// Cached under the area code that was requested, not the current selection.
			instanceCache.put(areaCode, entitys);
			// A response for an area other than the current selection only fills the cache.
			if(!TextUtils.equals(areaCode, areaDialog.getChoiceKey())){
				return;
			}
			instanceList = entitys;
			instanceDialog = new DictionaryChoiceDialog(
					BuyHouseEditActivity.this, "选择商圈",
					BuyHouseEntity.InstanceEntity.convert(instanceList), 2);
            instanceDialog.setListener(this);
            // Re-selects the instance already in buyEntity, so a prefill from history keeps its
            // instance; after a fresh area pick that code is empty.
            instanceDialog.setChoiceKey(buyEntity.getInstanceCode());
            targetBusinessContent.setText(instanceDialog.getChoiceValue());

		}
	}

	@Override
	public void notifyHistoryBuySuccess(BuyHouseEntity entity) {
		// Dismissed even when no history came back; only a non-null entity prefills the form.
		loading.dismiss();
		if(entity != null){
			showHistory(entity);
		}
	}
}
