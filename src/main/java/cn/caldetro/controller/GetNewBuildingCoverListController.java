package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.NewBuildingCoverCategory;
import cn.caldetro.entity.SecondHandCoverEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取新房相册列表
 * 
 */
public class GetNewBuildingCoverListController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private static final String DEFAULT_ERROR = "获取新房相册列表失败";
	private IVolleyControllListener<ArrayList<NewBuildingCoverCategory>, String> mNotifyResultListener = null;
	private ArrayList<NewBuildingCoverCategory> mNewBuildingCoverCategoryList = null;

	public GetNewBuildingCoverListController(Context context, HashMap<String, String> keyValuePair,
			IVolleyControllListener<ArrayList<NewBuildingCoverCategory>, String> listener) {

		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = keyValuePair;
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}

	public void postVolleyRequest(boolean isNeedShowLoading) {

		setShowLoading(isNeedShowLoading);
		postVolleyRequestForPost("http://portal.api.housing.example/api/tiger/new-house/building/get-album-list", this);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {

		System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());
		if (mNotifyResultListener != null) {

			JSONObject resultObj = jsonObject.getJSONObject("result");
			JSONObject dataObj = jsonObject.getJSONObject("data");

			int resultCode = resultObj.getIntValue("code");
			if (resultCode == 0) {
				JSONArray coverJsonArray = dataObj.getJSONArray("typeImageList");
				mNewBuildingCoverCategoryList = new ArrayList<NewBuildingCoverCategory>();
				for (int i = 0;i < coverJsonArray.size();i++) {
					
					JSONObject coverCategaryJson = coverJsonArray.getJSONObject(i);
					NewBuildingCoverCategory newBuildingCoverCategory = new NewBuildingCoverCategory();
					newBuildingCoverCategory.setCategoryCount(coverCategaryJson.getIntValue("count"));
					newBuildingCoverCategory.setCategoryId(coverCategaryJson.getString("id"));
					newBuildingCoverCategory.setCategoryName(coverCategaryJson.getString("name"));
					
					JSONArray coverEntityJsonArray = coverCategaryJson.getJSONArray("imageList");
					for (int j = 0;j < coverEntityJsonArray.size();j++) {
						
						JSONObject coverEntityJson = coverEntityJsonArray.getJSONObject(j);
						SecondHandCoverEntity secondHandCoverEntity = new SecondHandCoverEntity();
						secondHandCoverEntity.setAddTime(coverEntityJson.getString("addTime"));
						secondHandCoverEntity.setBigCoverUrl(coverEntityJson.getString("bigUrl"));
						secondHandCoverEntity.setIndex(j);
						secondHandCoverEntity.setSmallCoverUrl(coverEntityJson.getString("smallUrl"));
						secondHandCoverEntity.setTotalCounter(coverCategaryJson.getIntValue("count"));
						
						newBuildingCoverCategory.addSecondHandCoverEntity(secondHandCoverEntity);
					}
					mNewBuildingCoverCategoryList.add(newBuildingCoverCategory);
				}
				mNotifyResultListener.notifyVolleyResponse(mNewBuildingCoverCategoryList, "");
			} else {
				
				// 弹出错误信息
				SysUtils.showErrorToast(mContext, resultCode + "", DEFAULT_ERROR);
				mNotifyResultListener.notifyVolleyResponse(mNewBuildingCoverCategoryList, "");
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
			mNotifyResultListener.notifyVolleyResponse(mNewBuildingCoverCategoryList, errorStr);
		}
	}
}
