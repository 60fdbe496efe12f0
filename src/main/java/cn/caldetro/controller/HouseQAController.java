/*
 * Requests a building's question-and-answer list and turns it into HouseQAEntity objects for a
 * listener. postRequestList sets the loading flag and posts with this object as the callback, so
 * replies arrive in onVolleyResponseSuccess or onVolleyResponseError. Result code 0 yields a list,
 * which is empty when faqCount is not positive. Any other code shows an error toast and yields
 * null, and a transport error yields null with the error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.HouseQAEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述: 新房问答列表
 * 所属模块: 新房
 */
public class HouseQAController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	protected IVolleyControllListener<ArrayList<HouseQAEntity>, String> mNotifyResultListener = null;
	public HouseQAController(Context context,HashMap<String, String> volleyParamMap,
			IVolleyControllListener<ArrayList<HouseQAEntity>, String> listener) {
		this.mContext = context;
		this.mNotifyResultListener = listener;
		this.mVolleyParamMap = volleyParamMap;
        // A null map is replaced by an empty one, keeping the inherited field non-null.
        if (this.mVolleyParamMap == null)
        	this.mVolleyParamMap = new HashMap<String, String>();
	}
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int ruquestId) {
		System.out.println("#jsonObject:" + jsonObject.toJSONString());
		ArrayList<HouseQAEntity> FollowUpStr  = new ArrayList<HouseQAEntity>();
		JSONObject json = jsonObject.getJSONObject("result");
		int code = json.getIntValue("code");
		if (code == 0) {
			JSONObject data = jsonObject.getJSONObject("data");
			// faqList is read only when faqCount is above zero, so a count of 0 gives an empty
			// list that is still reported as success.
			if(data.getIntValue("faqCount") > 0){
				parseQAList(data.getJSONArray("faqList"),FollowUpStr);
			}
			if (mNotifyResultListener != null) {
				mNotifyResultListener.notifyVolleyResponse(FollowUpStr, "");
			}
		} else {
			String resultCode = new StringBuilder().append(json.getIntValue("code")).toString();
			SysUtils.showErrorToast(mContext,resultCode,json.getString("msg"));
			
			if (mNotifyResultListener != null) {
				// Null with an empty message marks a server refusal, while a transport error
				// supplies its error text instead.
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
	 * Appends one entity per array element to the caller's list, in array order. The id comes from
	 * questionId, and the text comes from question and answer.
	 */
	private void parseQAList(JSONArray data,ArrayList<HouseQAEntity> FollowUpStr){
		
		for(int i = 0 ; i < data.size(); i++){
			JSONObject followup = data.getJSONObject(i);
			HouseQAEntity build = new HouseQAEntity();
			build.setId(followup.getIntValue("questionId"));
			build.setName(followup.getString("name"));
			build.setTime(followup.getString("addTime"));
			build.setQuestions(followup.getString("question"));
			build.setAnswers(followup.getString("answer"));
			
			
			FollowUpStr.add(build);
		}
		
	}
	
	/**
	 * 描述: 提交获取新房问答列表请求。 
	 *
	 * @param bIsShowLoading 是否显示加载框
	 */
	public void postRequestList(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = "http://portal.api.example/api/tiger/new-house/building/get-question-list";
		postVolleyRequestForPost(url, this);
    }
}
