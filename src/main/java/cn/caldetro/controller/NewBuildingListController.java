/*
 * Searches for new buildings and delivers the results to a listener as NewBuildingEntity objects.
 * postVolleyRequest sets the loading flag and posts with this object as the callback. A successful
 * reply always delivers a list, which is empty when the result code is non-zero or buildingList is
 * missing. Parsing of each building is handed to HouseJsonUtil. Transport errors show a toast with
 * the default message and deliver null with the error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.house.HouseJsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述: 新房列表。
 */
public class NewBuildingListController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private static final String DEFAULT_INFORMATION_ERROR = "获取新房列表失败";
    protected IVolleyControllListener<ArrayList<NewBuildingEntity>, String> mNotifyResultListener = null;
    public NewBuildingListController(HashMap<String, String> volleyParamMap,
    		Context context, IVolleyControllListener<ArrayList<NewBuildingEntity>, String> listener) {
		this.mContext = context;
        this.mNotifyResultListener = listener;
        this.mVolleyParamMap = volleyParamMap;
        if (this.mVolleyParamMap == null)
        	this.mVolleyParamMap = new HashMap<String, String>();
    }
    
	public void postVolleyRequest(boolean bIsShowLoading) {
		setShowLoading(bIsShowLoading);
		String url = null;
		url = "http://portal.api.example/api/tiger/new-house/search/get-list";
		postVolleyRequestForPost(url, this);
    }

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errType, String errStr, int requestId) {
		System.out.println("#onVolleyResponseError:" + errStr);
		String code = "";
		String errString = DEFAULT_INFORMATION_ERROR;
		// Pulling result.code out of the error text fails when the text is not that JSON; the
		// catch then shows the same toast with an empty code.
		try {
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
		ArrayList<NewBuildingEntity> houseList = new ArrayList<NewBuildingEntity>();
		JSONObject json = jsonObject.getJSONObject("result");
		int code = json.getIntValue("code");
		if (code == 0) {
			parseNewBuilding(jsonObject,houseList);
			
		} else {
			SysUtils.showErrorToast(mContext,
					new StringBuilder().append(json.getIntValue("code")).toString(),
					DEFAULT_INFORMATION_ERROR);
		}
		
		// Runs for both branches, so after a non-zero code the listener still gets an empty,
		// non-null list.
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(houseList, "");
		}
	}
	
	private void parseNewBuilding(JSONObject jsonObject,ArrayList<NewBuildingEntity> houseList){
		JSONObject data = jsonObject.getJSONObject("data");
		JSONArray buildingList = data.getJSONArray("buildingList");
		// cnt stays 0 when buildingList is absent, which skips the loop and leaves houseList
		// empty.
		int cnt = 0;
		if (buildingList != null) {
			cnt = buildingList.size();
		}
		if ( cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				// Each element is cast to JSONObject and filled into a fresh entity; whatever
				// parseNewBuildingObj returns is what gets added.
				JSONObject detailJson = (JSONObject) buildingList.get(i);
				
				NewBuildingEntity entitiy = new NewBuildingEntity();
				//解析新房基本信息
				houseList.add(HouseJsonUtil.parseNewBuildingObj(detailJson, entitiy));
			}
		}
	}
}
