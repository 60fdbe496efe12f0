/*
 * Sends comment, like and question submissions for a building and reports the outcome through a
 * String listener. Each of the three post methods sets the loading flag and posts to its own
 * endpoint with this object as the callback. All replies therefore share one handler, and the
 * listener cannot tell which request answered. The reported string is empty on success, the result
 * code on a server refusal, and null on a transport failure.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 描述: 新房/详情页/提交帮助评价请求。
 * 所属模块: 新房/详情页
 */
public class HouseHelpCommitController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	protected IVolleyControllListener<String, String> mNotifyResultListener = null;
	public HouseHelpCommitController(Context context,HashMap<String, String> volleyParamMap,
			IVolleyControllListener<String, String> listener) {
		this.mContext = context;
		this.mNotifyResultListener = listener;
		this.mVolleyParamMap = volleyParamMap;
        if (this.mVolleyParamMap == null)
        	this.mVolleyParamMap = new HashMap<String, String>();
	}
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int ruquestId) {
		System.out.println("#jsonObject:" + jsonObject.toJSONString());
		JSONObject json = jsonObject.getJSONObject("result");
		int code = json.getIntValue("code");
		// Only code 0 counts as success, and it is reported to the listener as an empty string.
		if (code==0) {
			if (mNotifyResultListener != null) {
				mNotifyResultListener.notifyVolleyResponse("", "");
			}
		} else {
			String resultCode = new StringBuilder().append(json.getIntValue("code")).toString();
			SysUtils.showErrorToast(mContext,resultCode,json.getString("msg"));
			//添加评论校验错误码
			if (mNotifyResultListener != null) {
				// The refusal code is passed on as text after the toast, so code 3 reaches the
				// listener as "3".
				mNotifyResultListener.notifyVolleyResponse(String.valueOf(json.getIntValue("code")), "");
			}
		}
		
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errType, String errStr, int requestId) {
		if (mNotifyResultListener != null) {
			// Transport failures report null, and the error text is not passed on.
			mNotifyResultListener.notifyVolleyResponse(null, "");
		}
	}
	
	/**
	 * 描述: 提交点评请求。 
	 *
	 * @param bIsShowLoading 是否显示加载框
	 */
	public void postRequestComment(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = "http://portal.api.example/api/tiger/new-house/building/add-comment";
		postVolleyRequestForPost(url, this);
    }

	/**
	 * 描述: 提交点评点赞。 
	 *
	 * @param bIsShowLoading 是否显示加载框
	 */
	public void postRequestConsent(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = "http://portal.api.example/api/tiger/new-house/building/add-comment-support";
		postVolleyRequestForPost(url, this);
    }
	
	/**
	 * 描述: 提交Q&A提问。 
	 *
	 * @param bIsShowLoading 是否显示加载框
	 */
	public void postRequestQACommit(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = "http://portal.api.example/api/tiger/new-house/building/add-question";
		postVolleyRequestForPost(url, this);
    }
}
