/*
 * Sends a feedback status for a recommendation and reports the outcome to an Integer listener as 0
 * on success or -1 on failure. postVolleyRequest always shows the loading indicator and posts with
 * this object as the callback. A non-zero result code and a transport error both show a toast with
 * the default message; only the transport path passes the error text on.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

/**
 * 类描述: 提交推荐反馈状态
 */
public class RecommendCommentController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {
    /**默认错误提示*/
	private static final String DEFAULT_ERROR = "反馈推荐失败";
	/**结果回调*/
	private IVolleyControllListener<Integer, String> mNotifyResultListener;
	
	public RecommendCommentController(Context context,
	        IVolleyControllListener<Integer, String> listener) {
	    //init
	    mContext = context;
	    mNotifyResultListener = listener;
	}
	
	public void postVolleyRequest() {
	    setShowLoading(true);
	    String url = "http://portal.api.example/api/tiger/home/set-recommend-status";
	    postVolleyRequestForPost(url, this);
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int ruquestId) {
		System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());
		// Without a listener the reply is ignored entirely, including the error toast for a
		// refused request.
		if (mNotifyResultListener != null) {
			JSONObject result = jsonObject.getJSONObject("result");
			int code = result.getIntValue("code");
			if (code == 0) {
	            //success
				mNotifyResultListener.notifyVolleyResponse(code, "");
			} else {
			    //error
			    SysUtils.showErrorToast(mContext, new StringBuilder().append(code).toString(),
						DEFAULT_ERROR);
			    // Every non-zero code collapses to -1, so the listener cannot see the server's
			    // code.
			    mNotifyResultListener.notifyVolleyResponse(-1, "");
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
			// If this lookup throws, the catch still shows the default toast, with an empty code.
			code = json.getJSONObject("result").getString("code");
			SysUtils.showErrorToast(mContext, code, errString);
		} catch (Exception e) {
			e.printStackTrace();
			SysUtils.showErrorToast(mContext, code, errString);
		}
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(-1, errStr);
		}
	}
}
