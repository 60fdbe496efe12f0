package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 获取服务器sessionId
 * 
 */
public class GetSessionController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private static final String DEFAULT_ERROR = "获取sessionId失败";
	private IVolleyControllListener<String, String> mNotifyResultListener = null;
	private String mServerSessionId = null;
	private String url = null;

	public GetSessionController(String url,Context context, HashMap<String, String> keyValuePair,
			IVolleyControllListener<String, String> listener) {

		this.url = url;
		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = keyValuePair;
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}

	public void postVolleyRequest(boolean isNeedShowLoading) {

		setShowLoading(isNeedShowLoading);
		postVolleyRequestForPost(url, this);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {

		System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());

		if (mNotifyResultListener != null) {

			JSONObject resultObj = jsonObject.getJSONObject("result");
			JSONObject dataObj = jsonObject.getJSONObject("data");
			
			int errorCode = resultObj.getIntValue("code");
			if (errorCode == 0) {
				
				mServerSessionId = dataObj.getString("sessionId");
				
				if (mNotifyResultListener != null) {
					mNotifyResultListener.notifyVolleyResponse(mServerSessionId, "");
				}
			} else {
				mNotifyResultListener.notifyVolleyResponse("" ,"");
			}
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorStr, int id) {

		System.out.println("#onVolleyResponseError:" + errorStr);
		
		String errorCode = "";
		String errorMsg = DEFAULT_ERROR;
		try {
			
			errorCode = JSON.parseObject(errorStr).getJSONObject("result").getString("code");
			SysUtils.showErrorToast(mContext, errorCode, errorMsg);
		} catch (Exception e) {

			e.printStackTrace();
			SysUtils.showErrorToast(mContext, errorCode, errorMsg);
		}

		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(mServerSessionId, errorStr);
		}
	}
}
