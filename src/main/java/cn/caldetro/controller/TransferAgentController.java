/*
 * Submits a transfer-agency booking by posting the caller's parameter map, which is replaced by an
 * empty map if null. The response is reported to the listener as two strings, where a null second
 * value means failure.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 过户代办
 * 
 *
 */
public class TransferAgentController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener{

	protected IVolleyControllListener<String, String> mNotifyResultListener=null;
	
	public TransferAgentController(Context context,HashMap<String,String> paramMap,
			IVolleyControllListener<String, String> notifyListener
			){
		mContext=context;
		mNotifyResultListener = notifyListener;
		mVolleyParamMap=paramMap;
		if(mVolleyParamMap==null) mVolleyParamMap=new HashMap<String, String>();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		System.out.println("#jsonObject:" + jsonobject.toJSONString());

		JSONObject jsonRes = jsonobject.getJSONObject("result");
		// Code 0 is success. Any other code toasts the server's code and msg, and transport errors
		// toast a fixed message; both pass null as the second value.
		if (jsonRes.getIntValue("code") == 0) {
			if(mNotifyResultListener!=null) mNotifyResultListener.notifyVolleyResponse("", "");
		} else {
			SysUtils.showErrorToast(
					mContext,
					jsonRes.getIntValue("code") + "", jsonRes.getString("msg"));
			if(mNotifyResultListener!=null) mNotifyResultListener.notifyVolleyResponse("", null);
		}
		
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String error, int id) {
		SysUtils.showToast(mContext, "预约失败!");
		if(mNotifyResultListener!=null) mNotifyResultListener.notifyVolleyResponse("", null);
}
	
	public void postRequest(boolean bLoading){
		this.setShowLoading(bLoading);
		
		String url="http://portal.api.housing.example/api/tiger/resold-house/house/add-transfer";
		postVolleyRequestForPost(url, mVolleyParamMap, this);
	}
}
