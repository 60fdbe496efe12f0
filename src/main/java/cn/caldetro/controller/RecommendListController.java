/*
 * Fetches the recommendation list from the server and turns each entry into a RecommendEntity for
 * the listener given to the constructor. The caller builds the controller with a parameter map and
 * calls postVolleyRequest, which hands this object to the inherited post helper as its callback
 * target. The reply comes back through onVolleyResponseSuccess or onVolleyResponseError. On
 * success, each object in data.list goes through parseInfoList, which uses parseBroker and
 * parseRoom to build the nested broker and house entities from the same flat JSON object. On
 * either outcome the listener is notified once: with the list and an empty message, or with null
 * and the raw error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.BrokerEntity;
import cn.caldetro.entity.RecommendEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐列表
 */
public class RecommendListController extends AbstractVolleyController implements
        VolleyEncapsulation.IVolleyEncapsulationListener {
    /**
     * Receives the parsed list, or null plus the error text; when null, results are parsed but
     * nobody is told.
     */
    protected IVolleyControllListener<ArrayList<RecommendEntity>, String> mNotifyResultListener = null;
    
    private static final String DEFAULT_RECOMMEND_ERROR = "获取推荐失败";
    
    /**
     * A null params map is swapped for an empty one, so the inherited post helper always gets a
     * map, even from callers with no filters.
     */
    public RecommendListController(HashMap<String, String> params,
            Context context,
            IVolleyControllListener<ArrayList<RecommendEntity>, String> listener) {
        mContext = context;
        mNotifyResultListener = listener;
        mVolleyParamMap = params;
        if (null == mVolleyParamMap) {
            mVolleyParamMap = new HashMap<String, String>();
        }
    }
    
    /**
     * isShowDialog decides, through the inherited setShowLoading, whether a loading indicator
     * accompanies this request.
     */
    public void postVolleyRequest(boolean isShowDialog) {
        setShowLoading(isShowDialog);
        postVolleyRequestForPost("http://portal.api.house.example/api/tiger/home/get-recommend-list", this);
    }
    
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType,
            String errorString, int num) {
        System.out.println("#onVolleyResponseError:" + errorString);
        String errorCode = "";
        String errorMsg = DEFAULT_RECOMMEND_ERROR;
        try {
            // The error body is read as JSON to pull result.code for the toast; the message shown
            // is always DEFAULT_RECOMMEND_ERROR.
            JSONObject errResult = JSON.parseObject(errorString);
            errorCode = errResult.getJSONObject("result").getString("code");
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        } catch (Exception e) {
            // Reached when the body is not JSON or lacks a result object; the toast is still
            // shown, with an empty code.
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        }
        if (mNotifyResultListener != null) {
            // The listener gets null instead of a list, so it can tell failure from an empty
            // result.
            mNotifyResultListener.notifyVolleyResponse(null, errorString);
        }
    }
    
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int num) {
        System.out.println("#jsonObject:" + jsonObject.toJSONString());
        // Created before the code check, so a non-zero code still delivers an empty, non-null list
        // to the listener.
        ArrayList<RecommendEntity> followUpList = new ArrayList<RecommendEntity>();
        JSONObject resultObj = jsonObject.getJSONObject("result");
        // Only a result.code of 0 counts as success; for example, a code of 3 skips parsing and
        // shows a toast with "3".
        if (resultObj.getIntValue("code") == 0) {
            JSONObject obj = jsonObject.getJSONObject("data");
            JSONArray InfoNode = obj.getJSONArray("list");
            JSONObject infoObj;
            // A missing list yields an empty result rather than an exception; null array entries
            // are skipped one by one.
            if (null != InfoNode) {
                int size = InfoNode.size();
                for (int i = 0; i < size; i++) {
                    infoObj = InfoNode.getJSONObject(i);
                    if (infoObj != null) {
                        parseInfoList(infoObj, followUpList);
                    }
                }
            }
        } else {
            SysUtils.showErrorToast(mContext,
                    resultObj.getIntValue("code") + "", DEFAULT_RECOMMEND_ERROR);
        }
        if (mNotifyResultListener != null) {
            // Called on both success and non-zero codes, always with an empty message.
            mNotifyResultListener.notifyVolleyResponse(followUpList, "");
        }
    }
    
    /**
     * 解析推荐信息
     * 
     * @param obj
     *            推荐信息JsonObject
     * @param followUpList
     *            推荐列表
     */
    private void parseInfoList(JSONObject obj,
            ArrayList<RecommendEntity> followUpList) {
        // The entity is only added to followUpList inside the null check, so a null obj adds
        // nothing.
        RecommendEntity mEntity = new RecommendEntity();
        if (obj != null) {
        	// 推荐id
        	mEntity.setHouseRecommendId(obj.getString("houseRecommendId"));
        	// 经纪人实体
        	mEntity.setBrokerEntity(parseBroker(obj));
        	// 房源
            mEntity.setSecondEntity(parseRoom(obj));
            // 400请求电话
            mEntity.setLandlordCall(obj.getString("tel400"));
            // 推荐时间
            mEntity.setRecommendTime(obj.getString("recommendTime"));
            // 房源状态
            JSONObject houseStatusObj = obj.getJSONObject("houseStatus");
            // houseStatus is a key/value pair: the key is kept for logic and the value for
            // display.
            mEntity.setHouseStatus(houseStatusObj.getString("key"));
            mEntity.setHouseStatusValue(houseStatusObj.getString("value"));
            // 推荐理由
            mEntity.setRecommandReason(obj.getString("recommendReason"));
            // 是否已读
            JSONObject isReadObj = obj.getJSONObject("isRead");
            // Only a key of exactly "1" marks the item read; any other key, such as "0", leaves it
            // unread.
            mEntity.setRead("1".equals(isReadObj.getString("key")));
            // 是否感兴趣
            JSONObject isInterestedObj = obj.getJSONObject("isInterested");
            // isInterested and isSeeMyself keep both key and value as strings, with no mapping to
            // booleans.
            mEntity.setIsInterested(isInterestedObj.getString("key"));
            mEntity.setIsInterestedValue(isInterestedObj.getString("value"));
            // 是否自己看
            JSONObject isSeeMyselfObj = obj.getJSONObject("isSeeMyself");
            mEntity.setIsSeeMyself(isSeeMyselfObj.getString("key"));
            mEntity.setIsSeeMyselfValue(isSeeMyselfObj.getString("value"));
            // 添加
            followUpList.add(mEntity);
        }
    }
    
	/**
     * 从推荐json对象中解析经纪人实体
     * 
     * @param obj
     *            推荐信息json对象
     * @return BrokerEntity 返回经纪人实体
     */
    private BrokerEntity parseBroker(JSONObject obj) {
        // Broker fields come from consultant-prefixed keys on the same recommendation object, not
        // from a nested object.
        BrokerEntity clientEntity = new BrokerEntity();
        clientEntity.setBrokerId(obj.getString("consultantId"));
        clientEntity.setAvatarUrl(obj.getString("consultantAvatar"));
        clientEntity.setBrokerMobile(obj.getString("consultantMobile"));
        clientEntity.setBrokerName(obj.getString("consultantName"));
        return clientEntity;
    }
    
    private SecondhandBuildingEntity parseRoom(JSONObject obj) {
        // House fields are also read flat from the recommendation object; each value is copied as
        // a string, with no number parsing.
        SecondhandBuildingEntity roomEntity = new SecondhandBuildingEntity();
        roomEntity.setId(obj.getString("houseId"));
        roomEntity.setCommunityName(obj.getString("communityName"));
        String price = obj.getString("priceTotal");
        roomEntity.setPrice(price);
        String houseType = obj.getString("houseType");
        roomEntity.setHouseType(houseType);
        String houseArea = obj.getString("houseArea");
        roomEntity.setHouseArea(houseArea);
        String direction = obj.getString("direction");
        roomEntity.setDirection(direction);
        String floor = obj.getString("floor");
        roomEntity.setFloor(floor);
        String decoration = obj.getString("decoration");
        roomEntity.setDecoration(decoration);
        String area = obj.getString("areaName");
        roomEntity.setArea(area);
        String instanceArea = obj.getString("instanceName");
        roomEntity.setInstanceArea(instanceArea);
        roomEntity.setAddress(obj.getString("address"));
        return roomEntity;
    }
}
