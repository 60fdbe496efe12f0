/*
 * Requests a building's comment list and turns the reply into HouseCommentEntity objects for a
 * listener. postRequestList sets the loading flag and posts with this object as the callback, so
 * the reply arrives in onVolleyResponseSuccess or onVolleyResponseError. A zero result code yields
 * a list, which is empty when commentCount is not positive. A non-zero code shows an error toast
 * and yields null. A transport error also yields null, together with the error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.HouseCommentEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述: 新房评论列表
 * 所属模块: 新房
 */
public class HouseCommentController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	/**
	 * Receives a list on success. It receives null with an empty message on a server error code,
	 * and null with the error text on a transport error.
	 */
	protected IVolleyControllListener<ArrayList<HouseCommentEntity>, String> mNotifyResultListener = null;
	/**
	 * A null parameter map is swapped for an empty one, so the inherited mVolleyParamMap field is
	 * never null after construction.
	 */
	public HouseCommentController(Context context,HashMap<String, String> volleyParamMap,
			IVolleyControllListener<ArrayList<HouseCommentEntity>, String> listener) {
		this.mContext = context;
		this.mNotifyResultListener = listener;
		this.mVolleyParamMap = volleyParamMap;
        if (this.mVolleyParamMap == null)
        	this.mVolleyParamMap = new HashMap<String, String>();
	}
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int ruquestId) {
		System.out.println("#jsonObject:" + jsonObject.toJSONString());
		ArrayList<HouseCommentEntity> FollowUpStr  = new ArrayList<HouseCommentEntity>();
		JSONObject json = jsonObject.getJSONObject("result");
		int code = json.getIntValue("code");
		if (code == 0) {
			JSONObject data = jsonObject.getJSONObject("data");
			// commentList is read only when commentCount is above zero, so a count of 0 leaves the
			// list empty but still reports it as a success.
			if(data.getIntValue("commentCount") > 0){
				parseCommentList(data.getJSONArray("commentList"),FollowUpStr);
			}
			if (mNotifyResultListener != null) {
				mNotifyResultListener.notifyVolleyResponse(FollowUpStr, "");
			}
		} else {
			String resultCode = new StringBuilder().append(json.getIntValue("code")).toString();
			SysUtils.showErrorToast(mContext,resultCode,json.getString("msg"));
			
			if (mNotifyResultListener != null) {
				mNotifyResultListener.notifyVolleyResponse(null, "");
			}
		}
		
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errType, String errStr, int requestId) {
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(null, errStr);
		}
	}
	
	/**
	 * Appends one entity per array element to the caller's list, in array order, taking the id
	 * from commentId.
	 */
	private void parseCommentList(JSONArray data,ArrayList<HouseCommentEntity> FollowUpStr){
		
		for(int i = 0 ; i < data.size(); i++){
			JSONObject followup = data.getJSONObject(i);
			HouseCommentEntity build = new HouseCommentEntity();
			build.setId(followup.getIntValue("commentId"));
			build.setName(followup.getString("name"));
			build.setTime(followup.getString("addTime"));
			build.setContent(followup.getString("content"));
			// support is read as a string and converted to an int, so "12" becomes a consent count
			// of 12.
			build.setConsentCount(Integer.parseInt(followup.getString("support")));
			
			
			FollowUpStr.add(build);
		}
		
	}
	
	/**
	 * 描述: 提交获取新房点评列表请求。 
	 *
	 * @param bIsShowLoading 是否显示加载框
	 */
	public void postRequestList(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = "http://portal.api.example/api/tiger/new-house/building/get-comment-list";
		postVolleyRequestForPost(url, this);
    }
}
