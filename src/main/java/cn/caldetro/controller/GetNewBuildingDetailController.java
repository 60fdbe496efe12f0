package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.NewBuildingDetailEntity;
import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 获取新房详情
 * 
 */
public class GetNewBuildingDetailController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private static final String DEFAULT_ERROR = "获取新房详情失败";
	private IVolleyControllListener<NewBuildingDetailEntity, String> mNotifyResultListener = null;
	private NewBuildingDetailEntity mNewBuildingDetailEntity = null;

	public GetNewBuildingDetailController(Context context, HashMap<String, String> keyValuePair,
			IVolleyControllListener<NewBuildingDetailEntity, String> listener) {

		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = keyValuePair;
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}

	public void postVolleyRequest(boolean isNeedShowLoading) {

		setShowLoading(isNeedShowLoading);
		postVolleyRequestForPost("http://portal.api.housing.example/api/tiger/new-house/building/get-building-main", this);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {

		System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());
		if (mNotifyResultListener != null) {

			JSONObject resultObj = jsonObject.getJSONObject("result");
			JSONObject dataObj = jsonObject.getJSONObject("data");

			int resultCode = resultObj.getIntValue("code");
			if (resultCode == 0) {
				
				mNewBuildingDetailEntity = new NewBuildingDetailEntity();
				mNewBuildingDetailEntity.setAddress(dataObj.getString("address"));
				mNewBuildingDetailEntity.setAveragePrice(dataObj.getString("price"));
				mNewBuildingDetailEntity.setBadComment(dataObj.getString("disadvantage"));
				mNewBuildingDetailEntity.setBuyHouseDiscount(dataObj.getString("groupTitle"));
				mNewBuildingDetailEntity.setBuyHouseDiscountTime(dataObj.getString("groupEndTime"));
				mNewBuildingDetailEntity.setCommentNum(dataObj.getString("commentCount"));
				mNewBuildingDetailEntity.setConverNum(dataObj.getString("pictureNumber"));
				mNewBuildingDetailEntity.setCoverUrl(dataObj.getString("cover"));
				mNewBuildingDetailEntity.setDiscount(dataObj.getString("youhuiDesc"));
				
				//小区相关数据
				JSONObject areaJson = dataObj.getJSONObject("area");
				mNewBuildingDetailEntity.setDistrict(areaJson.getString("instanceName"));
				mNewBuildingDetailEntity.setCommunityName(areaJson.getString("areaName"));
				mNewBuildingDetailEntity.setAreaCode(areaJson.getString("areaCode"));
				mNewBuildingDetailEntity.setInstanceCode(areaJson.getString("instanceCode"));
				
				//热销房型
				JSONArray roomStructureList = dataObj.getJSONArray("houseTypeList");
				for(int i=0;i<roomStructureList.size();i++){
					
					RoomStructureEntity roomStructureEntity = new RoomStructureEntity();
					
					JSONObject roomStructureJson = roomStructureList.getJSONObject(i);
					
					//房源状态
					JSONObject sellJsonObject = roomStructureJson.getJSONObject("salesStatus");
					roomStructureEntity.setRoomSellState(sellJsonObject.getString("name"));
					roomStructureEntity.setRoomSellStateColor(sellJsonObject.getString("color"));
					
					//其他属性
					roomStructureEntity.setRoomStructureArea(roomStructureJson.getString("houseArea"));
					roomStructureEntity.setRoomStructureCover(roomStructureJson.getString("houseCover"));
					roomStructureEntity.setRoomStructureId(roomStructureJson.getString("houseTypeId"));
					roomStructureEntity.setRoomStructureName(roomStructureJson.getString("name"));
					roomStructureEntity.setRoomStructureOrentation(roomStructureJson.getString("houseDirection"));
					
					//标签
					try{
						
						JSONArray featuresJsonArray = roomStructureJson.getJSONArray("feature");
						if(featuresJsonArray != null){
							
							for(int j=0;j<featuresJsonArray.size();j++){
								
								JSONObject featureNameJson = featuresJsonArray.getJSONObject(j);
								roomStructureEntity.addRoomLabel(featureNameJson.getString("name"));
							}
						}
					}catch(Exception e){
						
						e.printStackTrace();
					}
					
					mNewBuildingDetailEntity.addHotRoomStructure(roomStructureEntity);
				}
				
				mNewBuildingDetailEntity.setHotRoomStructureNum(dataObj.getString("houseTypeCount"));
				mNewBuildingDetailEntity.setLatestDynamicContent(dataObj.getString("lastTwitter"));
				mNewBuildingDetailEntity.setLatestDynamicTime(dataObj.getString("lastTwitterTime"));
				mNewBuildingDetailEntity.setLowestPrice(dataObj.getString("firstPayment"));
				mNewBuildingDetailEntity.setNewBuildingConcept(dataObj.getString("buildingDescription"));
				
				//特征
				String tagListString = "";
				JSONArray tagJsonArray = dataObj.getJSONArray("tagList");
				for(int j=0;j<tagJsonArray.size();j++){
					
					JSONObject tagJsonObject = tagJsonArray.getJSONObject(j);
					if(j == tagJsonArray.size()-1){
						
						tagListString += tagJsonObject.getString("name");
					}else{
						
						tagListString += tagJsonObject.getString("name") +" / ";
					}
					mNewBuildingDetailEntity.addTag(tagJsonObject.getString("name"));
				}
				mNewBuildingDetailEntity.setNewBuildingFeature(tagListString);
				
				mNewBuildingDetailEntity.setNewBuildingName(dataObj.getString("name"));
				mNewBuildingDetailEntity.setOpenningTime(dataObj.getString("openTime"));
				mNewBuildingDetailEntity.setOrderInfomationNum(dataObj.getString("newsCount"));
				mNewBuildingDetailEntity.setPublishTime(dataObj.getString("updateTime"));
				mNewBuildingDetailEntity.setQuestionAndAnswerNum(dataObj.getString("askCount"));
				mNewBuildingDetailEntity.setSellState(dataObj.getString("saleStatus"));
				mNewBuildingDetailEntity.setWellComment(dataObj.getString("advantage"));
				mNewBuildingDetailEntity.setShareWebUrl(dataObj.getString("shareUrl"));
				mNewBuildingDetailEntity.setTel400(dataObj.getString("tel400"));
				mNewBuildingDetailEntity.setGroupId(dataObj.getString("groupId"));
				mNewBuildingDetailEntity.setMapLat(dataObj.getString("mapLat"));
				mNewBuildingDetailEntity.setMapLong(dataObj.getString("mapLong"));
				mNewBuildingDetailEntity.setDescShort(dataObj.getString("descShort"));
				mNewBuildingDetailEntity.setDeviveryTime(dataObj.getString("deviveryTime"));
				mNewBuildingDetailEntity.setCpsId(dataObj.getString("cpsId"));
				mNewBuildingDetailEntity.setCpsDiscount(dataObj.getString("discount"));
				mNewBuildingDetailEntity.setCpsEndTime(dataObj.getString("endTime"));
				mNewBuildingDetailEntity.setCpsSubsidy(dataObj.getString("subsidy"));
				mNewBuildingDetailEntity.setCpsReadUrl(dataObj.getString("cpsReadUrl"));
				
				mNotifyResultListener.notifyVolleyResponse(mNewBuildingDetailEntity, "");
			} else {
				
				// 弹出错误信息
				SysUtils.showErrorToast(mContext, resultCode + "", DEFAULT_ERROR);
				mNotifyResultListener.notifyVolleyResponse(mNewBuildingDetailEntity, "");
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
			mNotifyResultListener.notifyVolleyResponse(mNewBuildingDetailEntity, errorStr);
		}
	}
}
