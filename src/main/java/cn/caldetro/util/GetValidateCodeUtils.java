/*
 * Sends an SMS verification code in two steps: obtain a session id, then post the mobile number
 * with that id. startSessionRequest asks for a session only when none is stored. Either way the
 * code request runs via runOnUiThread on the context, which therefore must be an Activity. The
 * first non-empty session id is kept and reused by later calls. A result of "0" from the code
 * request shows a success toast.
 */
package cn.caldetro.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.GetSessionController;
import cn.caldetro.controller.GetValidateCodeController;
import cn.caldetro.view.common.utils.ToastUtil;

import java.util.HashMap;

/** 
 * <p> 描述：  获取短信验证的工具
 */
public class GetValidateCodeUtils {
	public static final String TAG_MOBILE = "mobile";
	public static final String TAG_SESSIONID = "sessionId";
	public static final String TAG_SOURCETYPE = "sourceType";
	private Context mContext = null;
	private String mMobileNumber = null;
	/**获取会话**/
	private GetSessionController mGetSessionController = null;
	private String mSourceType = "";
	/**获取验证码**/
	private GetValidateCodeController mGetValidateCodeController = null;
	
	/** 获取会话Url */
	private String sessionUrl = "";
	
	/** 获取短信验证码地址 */
	private String shortMsgUrl = "";
	/** 会话id */
	private String sessionId = "";
	
	public GetValidateCodeUtils(String sessionUrl, String shortMsgUrl, Context mContext, String mMobileNumber, String sourceType){
		this.sessionUrl = sessionUrl;
		this.shortMsgUrl = shortMsgUrl;
		this.mContext = mContext;
		this.mMobileNumber = mMobileNumber;
		this.mSourceType = sourceType;
	}
	
	/**
	 * Uses the default session and SMS endpoints.
	 */
	public GetValidateCodeUtils(Context mContext, String mMobileNumber, String sourceType){
		this("http://portal.api.example/api/tiger/common/generate-session-id",
				"http://portal.api.example/api/tiger/resold-house/house/send-sms",
				mContext, mMobileNumber, sourceType);
	}
	
	public void startSessionRequest(){
				// A stored session id skips the session request, so one instance asks for a
				// session only once unless setSessionId clears it.
				if(TextUtils.isEmpty(sessionId)){
					mGetSessionController = new GetSessionController(sessionUrl, mContext, new HashMap<String, String>(), mSessionVolleyControllListener);
        	        mGetSessionController.postVolleyRequest(false);
				} else {
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							startValidateCodeRequest(sessionId);
						}});
				}
	}
	
	AbstractVolleyController.IVolleyControllListener<String, String> mSessionVolleyControllListener = new AbstractVolleyController.IVolleyControllListener<String, String>(){

		@Override
		public void notifyVolleyResponse(final String result, String serverStatus) {
			((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					startValidateCodeRequest(result);
				}
			});
		}};
	
	private void startValidateCodeRequest(String result){
		// An empty or null session result sends nothing and leaves the stored sessionId unchanged.
		if(!TextUtils.isEmpty(result)){
			sessionId = result;
			HashMap<String, String> validateCodeParamMap = new HashMap<String, String>();
        	validateCodeParamMap.put(TAG_SESSIONID, result);
        	validateCodeParamMap.put(TAG_MOBILE, mMobileNumber);
        	// An empty sourceType is left out of the request parameters.
        	if(!TextUtils.isEmpty(mSourceType)){
        		validateCodeParamMap.put(TAG_SOURCETYPE, mSourceType);
        	}
        	startValidateCodeRequest(validateCodeParamMap);
		}
	}
	
	/**
	 * Public, so a caller can send its own parameters and skip the session step.
	 */
	public void startValidateCodeRequest(HashMap<String, String> validateCodeParamMap){
		mGetValidateCodeController = new GetValidateCodeController(shortMsgUrl, mContext,
				validateCodeParamMap, mValidateCodeVolleyControllListener);
		mGetValidateCodeController.postVolleyRequest(true);
	}
	
	AbstractVolleyController.IVolleyControllListener<String, String> mValidateCodeVolleyControllListener = new AbstractVolleyController.IVolleyControllListener<String, String>(){
		@Override
		public void notifyVolleyResponse(String result, String serverStatus) {
			// Only "0" gives user feedback; any other result is silent.
			if("0".equals(result)){
				ToastUtil.showMessage("短信验证码发送成功");
			}
		}
	};
	
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Setting it empty makes the next startSessionRequest fetch a new session.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setMobileNumber(String mMobileNumber) {
		this.mMobileNumber = mMobileNumber;
	}
}
