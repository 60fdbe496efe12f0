/*
 * Reports a set of recommendation ids to the server as read. requestRecommendRead joins the ids
 * into one pipe-separated parameter and posts it. The server reply reaches the listener as an
 * Integer: 0 when result.code is 0, otherwise -1, with a toast on every failure.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;
import java.util.HashSet;

public class RecommendReadController extends AbstractVolleyController implements
        VolleyEncapsulation.IVolleyEncapsulationListener {
    
    private static final String DEFAULT_ERROR = "反馈推荐已读失败";
    /**
     * Gets 0 for success and -1 for any failure, with the raw error text only when the request
     * itself failed.
     */
    private IVolleyControllListener<Integer, String> mNotifyResultListener = null;
    
    public RecommendReadController(Context context,
            IVolleyControllListener<Integer, String> listener) {
        mContext = context;
        mNotifyResultListener = listener;
        // The constructor takes no parameters, so the map only ever holds the id string set in
        // requestRecommendRead.
        mVolleyParamMap = new HashMap<String, String>();
    }
    
    public void requestRecommendRead(HashSet<String> recIds) {
        // Ids are joined with "|": for the set {"a","b"} the loop builds "a|b|" and the trim below
        // leaves "a|b". HashSet order, and so the order of ids, is not fixed.
        StringBuilder idSB = new StringBuilder();
        for (String id : recIds) {
            idSB.append(id).append("|");
        }
        if (idSB.length() > 0) {
            // Drops only the trailing pipe; an empty set skips this and sends an empty value.
            idSB.setLength(idSB.length() - 1);
        }
        // put replaces the previous value, so repeated calls on one controller send only the
        // latest id set.
        mVolleyParamMap.put("houseRecommendId", idSB.toString());
        postVolleyRequestForPost("http://portal.api.house.example/api/tiger/home/set-recommend-status-read", this);
    }
    
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int reqNum) {
        System.out.println("#onVolleyResponseSuccess:"
                + jsonObject.toJSONString());
        if (mNotifyResultListener != null) {
            // The code is only read when a listener exists, so without one no error toast appears
            // either.
            int resultCode = jsonObject.getJSONObject("result").getIntValue(
                    "code");
            if (resultCode == 0) {
                mNotifyResultListener.notifyVolleyResponse(0, "");
            } else {
                // For example, code 5 shows a toast with "5" and DEFAULT_ERROR, and the listener
                // then gets -1.
                SysUtils.showErrorToast(mContext, resultCode + "",
                        DEFAULT_ERROR);
                mNotifyResultListener.notifyVolleyResponse(-1, "");
            }
        }
    }
    
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr,
            int reqNum) {
        System.out.println("#onVolleyResponseError:" + errorStr);
        String errorCode = "";
        String errorMsg = DEFAULT_ERROR;
        try {
            // A body that is not JSON, or has no result object, falls into the catch below, which
            // shows the toast with an empty code.
            JSONObject errResult = JSON.parseObject(errorStr);
            errorCode = errResult.getJSONObject("result").getString("code");
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, errorMsg);
        }
        if (mNotifyResultListener != null) {
            mNotifyResultListener.notifyVolleyResponse(-1, errorStr);
        }
    }
}
