/*
 * Sends the buy-house POST requests (SMS code, session id, business-area list and buy history) and
 * turns the replies into listener callbacks. Each request method first calls makeUrl, which builds
 * a fresh socket and encapsulation pair with this object as listener. It then sends the request
 * with one of the type constants, which onVolleyResponseSuccess and onVolleyResponseError switch
 * on. The session and area requests replace that listener. Listeners are attached through the
 * setters beforehand, and a null listener is skipped. History replies are written into the single
 * buyHouseEntity, which is then handed to the listener.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.BuyHouseEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.login.ICaldeTroLoginSystemListener;
import cn.caldetro.view.MainActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyHouseHttpController implements VolleyEncapsulation.IVolleyEncapsulationListener{
	
	/**
	 * These values are passed to postVolleyParam and come back as the type argument of both
	 * callbacks.
	 */
	public static final int GET_CHECK_CODE = 1;
	public static final int SESSION_ID = 2;
	public static final int GET_INSTANCE_LIST = 3;
	public static final int BUY_HISTORY = 4;
	
	private static final String CHECK_CODE_DEFAULT_ERROR = "发送验证码失败";
	private static final String INSTANCE_DEFAULT_ERROR = "获取对应商圈失败";
	private static final String BUY_HISTORY_DEFAULT_ERROR = "获取历史求购失败";

	private Context mContext;
	/**
	 * Never null after construction. parseHouseEntity overwrites its fields, so every history
	 * callback receives this same object.
	 */
	private BuyHouseEntity buyHouseEntity;
	
	private ICaldeTroLoginSystemListener.GetShortMessage checkCodeListener;
	private VolleyEncapsulation.IVolleyEncapsulationListener sessionListener;
	private BuyHouseListener.GetInstanceListListener instanceListener;
	private BuyHouseListener.GetBuyHistoryListener historyListener;
	/** Area code of the business-area request whose answer is being handled. */
	private String instanceAreaCode;
	
	private VolleySocketEncapsulation mSocketEncapsulation;
	private VolleyEncapsulation mEncapsulation;
	
	public BuyHouseHttpController(Context context,BuyHouseEntity buyHouseEntity) {
		this.mContext = context;
		this.buyHouseEntity = buyHouseEntity;
		if(this.buyHouseEntity == null){
			this.buyHouseEntity = new BuyHouseEntity();
		}
	}

	/**
	 * Must run before any request method touches mSocketEncapsulation or mEncapsulation, because
	 * it replaces both. The loading dialog is always off here. A null context falls back to
	 * MainActivity.getFragmentActivity().
	 */
	private void makeUrl(String url){
		if(mContext == null){
			mContext = MainActivity.getFragmentActivity();
		}
		System.out.println("#url:"+url);
        mSocketEncapsulation = new VolleySocketEncapsulation(url,false);
        mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
	}
	
	public void requestSessionId(){
		makeUrl("http://portal.api.example/api/tiger/common/generate-session-id");
		// Replaces this object as listener, so session replies go straight to sessionListener and
		// skip this class's switch.
		mEncapsulation.setIVolleyEncapsulationListener(sessionListener);
        mEncapsulation.postVolleyParam(SESSION_ID);
	}
	
	/**
	 * 申请短信验证码
	 * @param dataHashMap
	 */
	public void requestShortMessage(HashMap<String, String> dataHashMap) {
		makeUrl("http://portal.api.example/api/tiger/resold-house/house/send-sms");
        // The whole map becomes the request data, so the caller supplies every field the endpoint
        // needs.
        mSocketEncapsulation.setDataHashMap(dataHashMap);
        mEncapsulation.postVolleyParam(GET_CHECK_CODE);
	}
	
	/**
	 * 历史求购
	 * @param userId
	 */
	public void requestBuyHistory(String userId){
		makeUrl("http://portal.api.example/api/tiger/resold-house/house/get-buy-history-list");
        // History is requested by userId alone; only the first entry of the reply is used later.
        mSocketEncapsulation.putSingleData("userId",userId);
        mEncapsulation.postVolleyParam(BUY_HISTORY);
	}
	
	/**
	 * 请求商圈列表
	 * @param infoHashMap
	 */
	public void requestInstanceList(HashMap<String, String> infoHashMap){
		makeUrl("http://portal.api.example/api/tiger/resold-house/house/get-instance-list");
		// Captured per request. When area requests overlap, each reply sets instanceAreaCode to
		// its own area just before delegating, so the listener can tell which area a list belongs
		// to.
		final String areaCode = infoHashMap.get("areaCode");
		mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
			@Override
			public void onVolleyResponseSuccess(JSONObject response, int requestId) {
				instanceAreaCode = areaCode;
				BuyHouseHttpController.this.onVolleyResponseSuccess(response, requestId);
			}

			@Override
			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorMsg, int requestId) {
				instanceAreaCode = areaCode;
				BuyHouseHttpController.this.onVolleyResponseError(errorType, errorMsg, requestId);
			}
		});
        mSocketEncapsulation.setDataHashMap(infoHashMap);
        mEncapsulation.postVolleyParam(GET_INSTANCE_LIST);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int type) {
        System.out.println("#jsonobject:"+jsonobject.toJSONString());
		// Read once for every case; the GET_CHECK_CODE case reads it again with the same result.
		JSONObject resultObj = jsonobject.getJSONObject("result");
		switch(type) {
		// 获取验证码
		case GET_CHECK_CODE:
			resultObj = jsonobject.getJSONObject("result");
			if (resultObj.getIntValue("code") == 0) {
				// The "data" field is passed through as a string with no further parsing.
				String data = jsonobject.getString("data");
				if(checkCodeListener != null){
					checkCodeListener.notifyGetShortMessageCodeSuccess(data);
				}
			} else {
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code") + "",
						CHECK_CODE_DEFAULT_ERROR);
				if(checkCodeListener != null){
					checkCodeListener.notifyGetShortMessageCodeFail();
				}
			}
			break;
			
		case GET_INSTANCE_LIST://获取所有商圈
			JSONObject dataObj = jsonobject.getJSONObject("data"); 
			// A non-zero code or a missing data object is reported through the success callback
			// with a null list, so the listener must treat null as failure.
			if (resultObj.getIntValue("code") != 0 || dataObj == null) {
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code") + "",
						INSTANCE_DEFAULT_ERROR);
				if(instanceListener != null){
					instanceListener.notifyInstanceListSuccess(instanceAreaCode, null);
				}
				break;
			}
			JSONArray instanceArray = dataObj.getJSONArray("instanceList");
			List<BuyHouseEntity.InstanceEntity> list = new ArrayList<BuyHouseEntity.InstanceEntity>();
			// Stays 0 when instanceList is absent, so the callback then gets a list holding only
			// the added default entry.
			int length = 0;
			if(instanceArray != null){
				length = instanceArray.size();
			}
			for(int i = 0; i < length; i++){
				JSONObject obj = instanceArray.getJSONObject(i);
				list.add(parseInstance(obj));
			}
			// Ensures a catch-all entry exists; see addDefaultInstance.
			list = addDefaultInstance(list);
			if(instanceListener != null){
				instanceListener.notifyInstanceListSuccess(instanceAreaCode,list);
			}
			break;
		case BUY_HISTORY://历史求购
			dataObj = jsonobject.getJSONObject("data"); 
			if (resultObj.getIntValue("code") != 0 || dataObj == null) {
				SysUtils.showErrorToast(mContext, resultObj.getIntValue("code") + "",
						BUY_HISTORY_DEFAULT_ERROR);
				if(historyListener != null){
					historyListener.notifyHistoryBuySuccess(null);
				}
				break;
			}
			JSONArray houseListArray = dataObj.getJSONArray("houseList");
			length = 0;
			if(houseListArray != null){
				length = houseListArray.size();
			}
			// Only the first house in the list is parsed; an empty or missing list reports null.
			if(length > 0){
				JSONObject obj = houseListArray.getJSONObject(0);
				buyHouseEntity = parseHouseEntity(obj);
				if(historyListener != null){
					historyListener.notifyHistoryBuySuccess(buyHouseEntity);
				}
			}else{
				if(historyListener != null){
					historyListener.notifyHistoryBuySuccess(null);
				}
			}
			break;
		default:
			break;
		}
	}
	private BuyHouseEntity.InstanceEntity parseInstance(JSONObject obj){
		BuyHouseEntity.InstanceEntity entity = new BuyHouseEntity.InstanceEntity();
		entity.instanceCode = obj.getString("instanceCode");
		entity.name = obj.getString("name");
		return entity;
	}
	
	// 列表中没有"全部"或"不限"时,在首位补一个"不限"
	private List<BuyHouseEntity.InstanceEntity> addDefaultInstance(List<BuyHouseEntity.InstanceEntity> list){
		// The flag is set if any entry is named "全部" or "不限". For example, [A, B] becomes [不限
		// (code ""), A, B], while [全部, A] is returned unchanged.
		boolean isHasDefault = false;
		for(BuyHouseEntity.InstanceEntity instance:list){
			if("全部".equals(instance.name) || "不限".equals(instance.name)){
				isHasDefault = true;
			}
		}
		if(!isHasDefault){
			// Inserted at index 0 so the catch-all option comes first; the list passed in is
			// modified and returned.
			list.add(0,new BuyHouseEntity.InstanceEntity("","不限"));
		}
		return list;
	}
	
	/**
	 * Expects the areaCode, instanceCode and houseRoom objects to be present, and fills the shared
	 * buyHouseEntity in place rather than creating a new one.
	 */
	private BuyHouseEntity parseHouseEntity(JSONObject obj){
		JSONObject areaCode = obj.getJSONObject("areaCode");
		buyHouseEntity.setAreaCode(areaCode.getString("code"));
		buyHouseEntity.setAreaCodeDesc(areaCode.getString("name"));
		
		JSONObject instanceCode = obj.getJSONObject("instanceCode");
		buyHouseEntity.setInstanceCode(instanceCode.getString("code"));
		buyHouseEntity.setInstanceCodeDesc(instanceCode.getString("name"));
		
		JSONObject houseRoom = obj.getJSONObject("houseRoom");
		buyHouseEntity.setHouseType(houseRoom.getString("room"));
		
		buyHouseEntity.setMobile(obj.getString("mobile"));
		buyHouseEntity.setName(obj.getString("name"));
		buyHouseEntity.setPriceTotal(obj.getString("priceTotal"));
		buyHouseEntity.setArea(obj.getString("houseArea"));
		
		return buyHouseEntity;
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType,
			String errorJsonString, int type) {
        System.out.println("#onVolleyResponseError:"+errorJsonString + " id:"+type);
        String defaultError = "未知异常";
        // The listener is notified before the toast. Types with no case here, such as SESSION_ID,
        // keep the generic default message.
        switch(type){
        case GET_CHECK_CODE://验证码错误
        	defaultError = CHECK_CODE_DEFAULT_ERROR;
        	if(checkCodeListener != null){
				checkCodeListener.notifyGetShortMessageCodeFail();
			}
        	break;
        case GET_INSTANCE_LIST:
        	defaultError = INSTANCE_DEFAULT_ERROR;
        	if(instanceListener != null){
				instanceListener.notifyInstanceListSuccess(instanceAreaCode, null);
			}
        	break;
        case BUY_HISTORY:
        	defaultError = BUY_HISTORY_DEFAULT_ERROR;
        	if(historyListener != null){
				historyListener.notifyHistoryBuySuccess(null);
			}
        	break;
        }
        // Stays empty if the error body is not JSON or has no result, and the toast then shows
        // only the default message for the request type.
        String errorCode = "";
        try {
            JSONObject errorJson = JSON.parseObject(errorJsonString);
            JSONObject resultObjJson = errorJson.getJSONObject("result");
            errorCode = resultObjJson.getString("code");
            SysUtils.showErrorToast(mContext, errorCode, defaultError);
        } catch (Exception e) {
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, defaultError);
        }
	}

	public ICaldeTroLoginSystemListener.GetShortMessage getCheckCodeListener() {
		return checkCodeListener;
	}

	public void setCheckCodeListener(ICaldeTroLoginSystemListener.GetShortMessage checkCodeListener) {
		this.checkCodeListener = checkCodeListener;
	}

	public VolleyEncapsulation.IVolleyEncapsulationListener getSessionListener() {
		return sessionListener;
	}

	public void setSessionListener(VolleyEncapsulation.IVolleyEncapsulationListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	public BuyHouseListener.GetInstanceListListener getInstanceListener() {
		return instanceListener;
	}

	public void setInstanceListener(BuyHouseListener.GetInstanceListListener instanceListener) {
		this.instanceListener = instanceListener;
	}

	public BuyHouseListener.GetBuyHistoryListener getHistoryListener() {
		return historyListener;
	}

	public void setHistoryListener(BuyHouseListener.GetBuyHistoryListener historyListener) {
		this.historyListener = historyListener;
	}
	
	
}
