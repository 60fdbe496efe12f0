/*
 * Books a service request for a resold house and reports the outcome to a Boolean listener.
 * requestSubscribe always shows the loading indicator and posts with this object as the callback.
 * The listener gets true for result code 0, false with an empty message for any other code, and
 * false with the error text on a transport error.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.common.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

public class HouseKeeperSubscribeController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private static final String DEFAULT_ERROR = "预约房掌柜失败";
	private IVolleyControllListener<Boolean, String> mNotifyResultListener;
	
	public HouseKeeperSubscribeController(Context context,
	        IVolleyControllListener<Boolean, String> listener) {
	    //init
	    mContext = context;
	    mNotifyResultListener = listener;
	    // No parameter map is taken from the caller; each instance starts with a fresh empty map.
	    mVolleyParamMap = new HashMap<String, String>();
	}
	
	public void requestSubscribe() {
	    setShowLoading(true);
	    String url = "http://portal.api.example/api/tiger/resold-house/house/add-service";
	    postVolleyRequestForPost(url, this);
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int ruquestId) {
		System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());
		// With no listener the reply is not examined at all, so no toast is shown for a refused
		// request.
		if (mNotifyResultListener != null) {
			JSONObject result = jsonObject.getJSONObject("result");
			int code = result.getIntValue("code");
			if (code == 0) {
	            //success
				mNotifyResultListener.notifyVolleyResponse(true, "");
			} else {
			    //error
			    String msg = result.getString("msg");
			    // Unlike the transport-error path, this shows the server's own msg rather than the
			    // default text.
			    ToastUtil.showMessage(msg);
			    mNotifyResultListener.notifyVolleyResponse(false, "");
			}
	    }
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errType, String errStr,
	        int requestId) {
		System.out.println("#onVolleyResponseError:" + errStr);
		String code = "";
		String errString = DEFAULT_ERROR;
		try {
			JSONObject json = JSON.parseObject(errStr);
			// If the error text is not JSON with a result object, the catch shows the default
			// toast with an empty code.
			code = json.getJSONObject("result").getString("code");
			SysUtils.showErrorToast(mContext, code, errString);
		} catch (Exception e) {
			e.printStackTrace();
			SysUtils.showErrorToast(mContext, code, errString);
		}
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(false, errStr);
		}
	}
}
