/*
 * Asks the server, at a URL the caller supplies, whether a second-hand house is followed, and
 * reports the result as a HouseStartEntity. postVolleyRequest sends the parameter map through the
 * inherited post helper, with this object receiving the callbacks. On success, the listener is
 * called only when data contains followInfo, with its status and followId. On error, a toast is
 * shown and the listener gets null and the raw error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.HouseStartEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 查询房源是否收藏
 * 
 */
public class SecondHandHouseStarController extends AbstractVolleyController
        implements VolleyEncapsulation.IVolleyEncapsulationListener {
    
    private IVolleyControllListener<HouseStartEntity, String> mHouseStarStatusListener = null;
    /**
     * Endpoint given by the caller, so the same controller class can query whichever URL it is
     * built with.
     */
    private String url;
    
    public SecondHandHouseStarController(String url, Context context,
            HashMap<String, String> params,
            IVolleyControllListener<HouseStartEntity, String> listener) {
        this.url = url;
        mContext = context;
        mHouseStarStatusListener = listener;
        mVolleyParamMap = params;
        // A null params map becomes an empty one, so the post helper always gets a map.
        if (null == mVolleyParamMap) {
            mVolleyParamMap = new HashMap<String, String>();
        }
    }
    
    public void postVolleyRequest(boolean isShowDialog) {
        // isShowDialog goes to the inherited setShowLoading before the post.
        setShowLoading(isShowDialog);
        postVolleyRequestForPost(url, this);
    }
    
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
        if (mHouseStarStatusListener != null) {
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            // When data is missing or has no followInfo key, no callback is made on success at
            // all.
            if (dataJsonObject != null
                    && dataJsonObject.containsKey("followInfo")) {
                JSONObject followInfoJson = dataJsonObject
                        .getJSONObject("followInfo");
                // status and followId are both kept as strings, exactly as the server sends them.
                String starStatus = followInfoJson.getString("status");
                String followId = followInfoJson.getString("followId");
                if (mHouseStarStatusListener != null) {
                    HouseStartEntity houseStarEntity = new HouseStartEntity();
                    houseStarEntity.setHouseStarId(followId);
                    houseStarEntity.setHouseStarStatus(starStatus);
                    mHouseStarStatusListener.notifyVolleyResponse(
                            houseStarEntity, "");
                }
            }
        }
    }
    
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr,
            int id) {
        String errorCode = "";
        // No default message is set here; the toast gets only the code and this variable.
        String errorMsg = "";
        try {
            JSONObject errResult = JSON.parseObject(errorStr);
            errorCode = errResult.getJSONObject("result").getString("code");
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the body is not JSON or lacks a result object; the toast is shown with
            // an empty code.
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        }
        if (mHouseStarStatusListener != null) {
            // A null entity tells the listener the request failed; errorStr carries the raw error
            // body.
            mHouseStarStatusListener.notifyVolleyResponse(null, errorStr);
        }
    }
}
