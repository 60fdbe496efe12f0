/*
 * Turns fastjson JSONObjects from listing responses into SecondhandBuildingEntity and
 * NewBuildingEntity objects. The list parsers step into "data", take the listing array and pass
 * each element with a fresh entity to the matching per-item parser. The per-item parsers fill the
 * entity they are given, or a new one if it is null, and return it. parseNearBySecondhandObj adds
 * a distance field on top of parseSecondhandObj.
 */
package cn.caldetro.util.house;

import android.util.Log;

import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源的解析的Json工具类
 *
 */
public class HouseJsonUtil {

	/**
	 * Expects {"data":{"houseList":[...]}}. fastjson returns null for a missing key, so a missing
	 * "data" or "houseList" makes the next call throw NullPointerException.
	 */
	public static List<SecondhandBuildingEntity> parseSecondhand(JSONObject jsonobject) {
		List<SecondhandBuildingEntity> houses = new ArrayList<SecondhandBuildingEntity>();
		JSONObject jsonObject = jsonobject.getJSONObject("data");
		jsonObject.getIntValue("count");
		JSONArray array = jsonObject.getJSONArray("houseList");
		int length = array.size();
		// An empty houseList yields an empty list; both branches return the same list.
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				JSONObject obj = array.getJSONObject(i);
				SecondhandBuildingEntity secEntity = new SecondhandBuildingEntity();
				houses.add(parseSecondhandObj(obj, secEntity));
			}
			return houses;
		} else {
			return houses;
		}
	}
	
	/**
	 * Same as parseSecondhandObj, then sets distance from the "distance" key, or null if that key
	 * is absent.
	 */
	public static SecondhandBuildingEntity parseNearBySecondhandObj(JSONObject obj, SecondhandBuildingEntity secEntity){
		SecondhandBuildingEntity entity=parseSecondhandObj(obj, secEntity);
		entity.setDistance(obj.getString("distance"));
		return entity;
	}
	
	/**
	 * The first ten keys are read unconditionally, so an absent key sets that field to null. The
	 * later keys are guarded by containsKey, so when a reused entity is passed in, its earlier
	 * values survive if those keys are missing.
	 */
	public static SecondhandBuildingEntity parseSecondhandObj(JSONObject obj, SecondhandBuildingEntity secEntity) {
		// Logs the whole raw object at verbose level before parsing.
		Log.v("devuser2", "二手房的数据  = " + obj.toJSONString());
		if (secEntity == null) {
			secEntity = new SecondhandBuildingEntity();
		}
		secEntity.setArea(obj.getString("area"));
		secEntity.setHouseArea(obj.getString("houseArea"));
		secEntity.setProperty(obj.getString("propertyType"));
		secEntity.setHouseType(obj.getString("houseType"));
		secEntity.setTitle(obj.getString("name"));
		secEntity.setPrice(obj.getString("price"));
		secEntity.setHrefUrl(obj.getString("url"));
		secEntity.setCommunityName(obj.getString("communityName"));
		secEntity.setHousePictureUrl(obj.getString("cover"));
		secEntity.setId(obj.getString("houseId"));
		if (obj.containsKey("direction"))
			secEntity.setDirection(obj.getString("direction"));
		if (obj.containsKey("floor"))
			secEntity.setFloor(obj.getString("floor"));
		if (obj.containsKey("decoration"))
			secEntity.setDecoration(obj.getString("decoration"));

		// 标签
		JSONArray labelListArray = obj.getJSONArray("tagList");
		// Keeps at most the first three tags, each as its toString form; with five tags, j = 3
		// breaks the loop after tags 0 to 2.
		if (labelListArray != null) {
			for (int j = 0; j < labelListArray.size(); j++) {
				// 最多3个标签
				if (j < 3) {
					String labelJson = labelListArray.get(j).toString();
					secEntity.addLabel(labelJson);
				} else {
					break;
				}
			}
		}
		if (obj.containsKey("followId"))
			secEntity.setHouseStarId(obj.getString("followId"));
		if (obj.containsKey("status")) {
			// "status" must be an object with an id. An id of "0" gives false, while "2" or a
			// missing id (null) gives true.
			String houseStatus = obj.getJSONObject("status").getString("id");
			secEntity.setIsPullOffShelf(!"0".equals(houseStatus));
		}
		
		if (obj.containsKey("areaCode")) {
			secEntity.setAreaCode(obj.getString("areaCode"));
		}
		
		if (obj.containsKey("communityId")) {
			secEntity.setCommunityId(obj.getString("communityId"));
		}
		return secEntity;
	}
	
	/**
	 * Reads the same base fields and followId as parseSecondhandObj, but adds every tag with no
	 * limit of three. It does not read status, areaCode or communityId.
	 */
	public static SecondhandBuildingEntity parseSecondhandMainList(JSONObject obj, SecondhandBuildingEntity secEntity) {
		Log.v("devuser2", "二手房的数据  = " + obj.toJSONString());
		if (secEntity == null) {
			secEntity = new SecondhandBuildingEntity();
		}
		secEntity.setArea(obj.getString("area"));
		secEntity.setHouseArea(obj.getString("houseArea"));
		secEntity.setProperty(obj.getString("propertyType"));
		secEntity.setHouseType(obj.getString("houseType"));
		secEntity.setTitle(obj.getString("name"));
		secEntity.setPrice(obj.getString("price"));
		secEntity.setHrefUrl(obj.getString("url"));
		secEntity.setCommunityName(obj.getString("communityName"));
		secEntity.setHousePictureUrl(obj.getString("cover"));
		secEntity.setId(obj.getString("houseId"));
		if (obj.containsKey("direction"))
			secEntity.setDirection(obj.getString("direction"));
		if (obj.containsKey("floor"))
			secEntity.setFloor(obj.getString("floor"));
		if (obj.containsKey("decoration"))
			secEntity.setDecoration(obj.getString("decoration"));
		if (obj.containsKey("followId")) secEntity.setHouseStarId( obj.getString("followId"));
		// 标签
		JSONArray labelListArray = obj.getJSONArray("tagList");
		if (labelListArray != null) {
			for (int j = 0; j < labelListArray.size(); j++) {
				String labelJson = labelListArray.get(j).toString();
				secEntity.addLabel(labelJson);
			}
			return secEntity;
		}
		return secEntity;
	}
	/**
	 * 解析楼盘JSon的数据
	 * @param jsonobject
	 * @return 楼盘列表
	 */
	public static List<NewBuildingEntity> parseNewBuilding(JSONObject jsonobject) {
		List<NewBuildingEntity> mBuildingHousrList = new ArrayList<NewBuildingEntity>();
		// Requires data.buildingList to be present; if either level is missing, the null result
		// throws on the next call.
		JSONArray buildingList = jsonobject.getJSONObject("data").getJSONArray(
				"buildingList");
		jsonobject.getIntValue("count");
		int length = buildingList.size();
		// An empty buildingList yields an empty list.
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				// The cast assumes every array element is a JSON object.
				JSONObject obj = (JSONObject) buildingList.get(i);
				NewBuildingEntity entity = new NewBuildingEntity();
				mBuildingHousrList.add(parseNewBuildingObj(obj, entity));
			}
			return mBuildingHousrList;
		} else {
			return mBuildingHousrList;
		}
	}
	/**
	 * 为NewBuilding中进行数据  的解析，从JSonobject中取出字段，存放到NewBuildingEntity中
	 * @param obj
	 * @param entity
	 * @return
	 */
	public static NewBuildingEntity parseNewBuildingObj(JSONObject obj,NewBuildingEntity entity ){
		if (entity==null) {
			entity=new NewBuildingEntity();
		}
		entity.setBuildingLogo(obj.getString("cover"));
		entity.setBuildingName(obj.getString("buildingName"));
		entity.setBuildingCps(obj.getString("cps"));
		entity.setBuildingCpsPrice(obj.getString("cpsPrice"));
		// "group" is read only when cps is not the string "1". With cps "1" the behave field is
		// left unchanged; with "0" or a missing cps it is set from "group".
		if (!"1".equals(obj.getString("cps"))){
			entity.setBuildingBehave(obj.getString("group"));
		}
		entity.setBuildingShowing(obj.getString("kft"));
		entity.setBuildingStatus(obj.getString("saleStatus"));
		entity.setArea(obj.getString("area"));
		entity.setAddress(obj.getString("address"));
		entity.setBuildingYouHui(obj.getString("youhui"));
		// The "price" key is stored as the unit price.
		entity.setUnitPrice(obj.getString("price"));
		entity.setWebUrl(obj.getString("url"));
		entity.setId(obj.getString("buildingId"));
		return entity;
	}
}
