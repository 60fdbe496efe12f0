package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 获取是否有未读房源推荐
 * 
 */
public class GetRecommendUnReadController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private static final String DEFAULT_ERROR = "获取是否有房源推荐失败";
	private IVolleyControllListener<Integer, String> mNotifyResultListener = null;

	public GetRecommendUnReadController(Context context, HashMap<String, String> keyValuePair,
			IVolleyControllListener<Integer, String> listener) {

		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = keyValuePair;
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}

	public void postVolleyRequest(boolean isNeedShowLoading) {

		setShowLoading(isNeedShowLoading);
		postVolleyRequestForPost("http://portal.api.housing.example/api/tiger/home/get-recommend-unread-number", this);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {

		System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());
		if (mNotifyResultListener != null) {
			
			JSONObject resultObj = jsonObject.getJSONObject("result");
			JSONObject dataObj = jsonObject.getJSONObject("data");
			int resultCode = resultObj.getIntValue("code");
			if(resultCode == 0){
			
				int unReadNumber = dataObj.getIntValue("unReadNumber");
				mNotifyResultListener.notifyVolleyResponse(unReadNumber, "");
			}else{
				
				SysUtils.showErrorToast(mContext, resultCode + "", DEFAULT_ERROR);
				mNotifyResultListener.notifyVolleyResponse(0, "");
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
			mNotifyResultListener.notifyVolleyResponse(0, errorStr);
		}
	}
}
