/*
 * Fetches the user's house-viewing appointments and hands them to the listener as a list of
 * SeeScheduleEntity. postVolleyRequest sends the request with this object as callback.
 * onVolleyResponseSuccess walks data.appointList and builds one entity per non-null entry through
 * parseScheduleList. Errors go to the listener and a toast.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.entity.SeeScheduleEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 看房日程
 * 
 *
 */
public class SeeHouseScheduleController extends AbstractVolleyController implements
		VolleyEncapsulation.IVolleyEncapsulationListener {

	protected IVolleyControllListener<ArrayList<SeeScheduleEntity>, String> mNotifyResultListener = null;

	public SeeHouseScheduleController(
			HashMap<String, String> paramMap,
			Context context,
			IVolleyControllListener<ArrayList<SeeScheduleEntity>, String> notifyListener) {
		mContext = context;
		mNotifyResultListener = notifyListener;
		mVolleyParamMap = paramMap;
		if (mVolleyParamMap == null)
			mVolleyParamMap = new HashMap<String, String>();
	}

	/**
	 * Only the url and this callback go to the base post call; the constructor's map is not passed
	 * here.
	 */
	public void postVolleyRequest(boolean bLoading) {
		this.setShowLoading(bLoading);
		
		String url="http://portal.api.housing.example/api/tiger/home/get-appoint-list";
		postVolleyRequestForPost(url, this);
	}

	private static final String GET_APPOINT_ERROR="获取看房日程失败";
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String error,
			int id) {
		// Both toasts use the fixed GET_APPOINT_ERROR text, and only the code comes from the error
		// body. The listener is told first, with a null list and the raw error, so it is notified
		// even if parsing fails.
		String errorCode = "";
		String errorMsg = GET_APPOINT_ERROR;
		if (mNotifyResultListener != null)  mNotifyResultListener.notifyVolleyResponse(null, error);
		try{
			JSONObject jsonobject = JSON.parseObject(error);
			// A body like {"result":{"code":"500"}} toasts code "500". A body that throws toasts
			// an empty code, and one that parses to null shows nothing.
			if(jsonobject!=null){
				jsonobject = jsonobject.getJSONObject("result");
				errorCode = jsonobject.getString("code");
				SysUtils.showErrorToast(mContext, errorCode, errorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
			SysUtils.showErrorToast(mContext, errorCode, errorMsg);
		}
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		System.out.println("#jsonObject:" + jsonobject.toJSONString());
		// Created up front so a non-zero code or a missing appointList still yields an empty list
		// rather than null.
		ArrayList<SeeScheduleEntity> followUpList = new ArrayList<SeeScheduleEntity>();
		JSONObject jsonRes = jsonobject.getJSONObject("result");
		if (jsonRes.getIntValue("code") == 0) {
			jsonobject = jsonobject.getJSONObject("data");
			JSONArray jsonArray = jsonobject.getJSONArray("appointList");
			if (jsonArray != null) {
				int len = jsonArray.size();
				for (int i = 0; i < len; i++) {
					JSONObject subJsonObject = jsonArray.getJSONObject(i);
					if (subJsonObject != null) {
						parseScheduleList(subJsonObject, followUpList);
					}
				}
			}
		} else {
			SysUtils.showErrorToast(
					mContext,
					jsonRes.getIntValue("code") + "", GET_APPOINT_ERROR);
		}
		if (mNotifyResultListener != null)
			mNotifyResultListener.notifyVolleyResponse(followUpList, "");

	}

	private void parseScheduleList(JSONObject jsonObject,
			ArrayList<SeeScheduleEntity> seeHouseScheduleList) {
		SeeScheduleEntity secondMyReleaseEntity = new SeeScheduleEntity();
		if (jsonObject != null) {
			// The tel400 field becomes the entity's mobile. The nested SecondhandBuildingEntity
			// takes the area, instance, community, serial number, size and layout fields.
			secondMyReleaseEntity.setTime(jsonObject.getString("time"));
			secondMyReleaseEntity.setMobile(jsonObject.getString("tel400"));
			SecondhandBuildingEntity secondhandBuildingEntity = new SecondhandBuildingEntity();

			secondhandBuildingEntity.setArea(jsonObject.getString("areaName"));
			secondhandBuildingEntity.setInstanceArea(jsonObject.getString("instanceName"));
			secondhandBuildingEntity.setCommunityName(jsonObject.getString("communityName"));
			secondhandBuildingEntity.setSerialNumber(jsonObject.getString("serialNumber"));
			secondhandBuildingEntity.setHouseArea(jsonObject.getString("houseArea"));
			secondhandBuildingEntity.setHouseType(jsonObject.getString("houseType"));
			secondMyReleaseEntity.setSecondEntity(secondhandBuildingEntity);
			seeHouseScheduleList.add(secondMyReleaseEntity);
		}
	}
	
}
