/*
 * Fetches a news list and delivers it to a listener as Information objects. postVolleyRequest sets
 * the loading flag and posts with this object as the callback. On success the listener always
 * receives a list, which is empty when the result code is non-zero or newsList is absent, so an
 * empty list does not by itself mean there is no news. Transport errors show a toast and deliver
 * null with the error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.Information;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseInformationController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {
	private static final String DEFAULT_INFORMATION_ERROR = "获取导购资讯失败";
    protected IVolleyControllListener<ArrayList<Information>, String> mNotifyResultListener = null;
    public HouseInformationController(HashMap<String, String> volleyParamMap,
    		Context context, IVolleyControllListener<ArrayList<Information>, String> listener) {
		this.mContext = context;
        this.mNotifyResultListener = listener;
        this.mVolleyParamMap = volleyParamMap;
        if (this.mVolleyParamMap == null)
        	this.mVolleyParamMap = new HashMap<String, String>();
    }
    
	public void postVolleyRequest(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = null;
		url = "http://portal.api.example/api/tiger/news/search/get-list";
		postVolleyRequestForPost(url, this);
    }

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errType, String errStr, int requestId) {
		System.out.println("#onVolleyResponseError:" + errStr);
		String code = "";
		// The toast text is always the fixed default; only the code shown with it depends on the
		// error body.
		String errString = DEFAULT_INFORMATION_ERROR;
		try {
			// The error text is parsed as JSON to pull out result.code. If that fails, the code
			// stays empty and the same toast is shown from the catch block.
			JSONObject json = JSON.parseObject(errStr);
			code = json.getJSONObject("result").getString("code");
			SysUtils.showErrorToast(mContext, code, errString);
		} catch (Exception e) {
			e.printStackTrace();
			SysUtils.showErrorToast(mContext, code, errString);
		}
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(null, errStr);
		}
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int ruquestId) {
		System.out.println("#jsonObject:" + jsonObject.toJSONString());
		ArrayList<Information> FollowUpStr  = new ArrayList<Information>();
		JSONObject json = jsonObject.getJSONObject("result");
		int code = json.getIntValue("code");
		if (code == 0) {
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray newsList = data.getJSONArray("newsList");
			// A missing newsList or null entries are skipped, leaving the list shorter or empty
			// rather than ending the parse.
			if(newsList != null){
				int size = newsList.size();
				for(int i = 0; i < size; i ++){
					JSONObject builds = newsList.getJSONObject(i);
					if(builds != null){
						
						parseInfoList(builds, FollowUpStr);
					}
				}
			}
		} else {
			// code + "" turns the int into text, so code 5 is shown as "5".
			SysUtils.showErrorToast(mContext, code + "", DEFAULT_INFORMATION_ERROR);
		}
		
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(FollowUpStr, "");
		}
	}
	
	private void parseInfoList(JSONObject builds,ArrayList<Information> FollowUpStr){
		
		if(builds != null){
			// The four fields are passed in constructor order: cover, title, abstract, url.
			Information build = new Information(
					builds.getString("cover"),
			        builds.getString("title"),
					builds.getString("abstract"),
					builds.getString("url")
					);
					
					FollowUpStr.add(build);
		}
		
	}
}
