/*
 * Fetches the room-type list for a building and turns each entry into a RoomStructureEntity. The
 * caller supplies the parameter map, then calls postVolleyRequest, and the reply comes back to
 * this object's success or error callback. On success with result.code 0, each object in
 * data.houseTypeList is parsed by parseInfoList, which keeps at most three feature labels per room
 * type. The listener is called once per response, with the list (empty when the code is non-zero)
 * or with null and the raw error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房型列表
 */
public class RoomStructureController extends AbstractVolleyController implements
        VolleyEncapsulation.IVolleyEncapsulationListener {
    
    /**
     * Receives the parsed room types, or null with the error text when the request fails.
     */
    protected IVolleyControllListener<ArrayList<RoomStructureEntity>, String> mNotifyResultListener = null;
    
    private static final String DEFAULT_RECOMMEND_ERROR = "获取户型列表失败";
    
    /**
     * A null params map becomes an empty map, so the post helper always has one to send.
     */
    public RoomStructureController(HashMap<String, String> params, Context context,
            IVolleyControllListener<ArrayList<RoomStructureEntity>, String> listener) {
        mContext = context;
        mNotifyResultListener = listener;
        mVolleyParamMap = params;
        if (null == mVolleyParamMap) {
            mVolleyParamMap = new HashMap<String, String>();
        }
    }
    
    /**
     * isShowDialog toggles the loading indicator through the inherited setShowLoading before
     * posting.
     */
    public void postVolleyRequest(boolean isShowDialog) {
        setShowLoading(isShowDialog);
        postVolleyRequestForPost("http://portal.api.house.example/api/tiger/new-house/building/get-house-type-list", this);
    }
    
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorString, int num) {
        System.out.println("#onVolleyResponseError:" + errorString);
        String errorCode = "";
        String errorMsg = DEFAULT_RECOMMEND_ERROR;
        try {
            // result.code from the error body only feeds the toast; the shown message stays the
            // default room-type error.
            JSONObject errResult = JSON.parseObject(errorString);
            errorCode = errResult.getJSONObject("result").getString("code");
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        } catch (Exception e) {
            // Non-JSON bodies, or ones without a result object, still show the toast, with an
            // empty code.
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        }
        if (mNotifyResultListener != null) {
            mNotifyResultListener.notifyVolleyResponse(null, errorString);
        }
    }
    
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int num) {
        System.out.println("#jsonObject:" + jsonObject.toJSONString());
        // Built before the code check, so a failure code still hands the listener an empty list
        // rather than null.
        ArrayList<RoomStructureEntity> followUpList = new ArrayList<RoomStructureEntity>();
        JSONObject resultObj = jsonObject.getJSONObject("result");
        // Only code 0 counts as success; any other value, such as 2, shows a toast with "2" and
        // skips parsing.
        if (resultObj.getIntValue("code") == 0) {
            JSONObject obj = jsonObject.getJSONObject("data");
            JSONArray InfoNode = obj.getJSONArray("houseTypeList");
            JSONObject infoObj;
            // A missing houseTypeList leaves the list empty, and null entries in the array are
            // skipped.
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
            SysUtils.showErrorToast(mContext, resultObj.getIntValue("code") + "",
                    DEFAULT_RECOMMEND_ERROR);
        }
        if (mNotifyResultListener != null) {
            // Reached for both success and non-zero codes, always with an empty message.
            mNotifyResultListener.notifyVolleyResponse(followUpList, "");
        }
    }
    
    /**
     * 解析户型数据
     * 
     * @param obj 户型信息JsonObject
     * @param followUpList 户型列表
     */
    private void parseInfoList(JSONObject obj, ArrayList<RoomStructureEntity> followUpList) {
        RoomStructureEntity mEntity = new RoomStructureEntity();
        // Nothing is added when obj is null, though the entity has already been created.
        if (obj != null) {
            // 户型id
            mEntity.setRoomStructureId(obj.getString("houseTypeId"));
            // 户型名称
            mEntity.setRoomStructureName(obj.getString("name"));
            // 户型图地址
            mEntity.setRoomStructureCover(obj.getString("houseCover"));
            // 面积描述
            mEntity.setRoomStructureArea(obj.getString("houseArea"));
            // 朝向
            mEntity.setRoomStructureOrentation(obj.getString("houseDirection"));
            // 在售状态
            JSONObject salesStatusObj = obj.getJSONObject("salesStatus");
            // salesStatus supplies both the display name and a color string for the sale state,
            // stored unchanged.
            mEntity.setRoomSellState(salesStatusObj.getString("name"));
            mEntity.setRoomSellStateColor(salesStatusObj.getString("color"));
            // 户型标签，最多取3个
            ArrayList<String> labels = new ArrayList<String>();
            JSONArray tags = obj.getJSONArray("feature");
            // size caps the labels at three: 5 tags give 3, 2 tags give 2, and a missing feature
            // array gives 0, so the loop never reads tags when it is null.
            int size = 0;
            if (tags != null) {
                if (tags.size() > 3) {
                    size = 3;
                } else {
                    size = tags.size();
                }
            }
            for (int i = 0; i < size; i++) {
                // Each tag is an object, and only its name field is kept, in array order.
                labels.add(tags.getJSONObject(i).getString("name"));
            }
            // The label list is set even when empty, so the entity never holds null labels from
            // this path.
            mEntity.setRoomLabel(labels);
           
            // 添加
            followUpList.add(mEntity);
        }
    }
}
