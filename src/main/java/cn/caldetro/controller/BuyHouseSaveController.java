/*
 * Sends a buy-house request as a POST, using the parameters the caller supplies, and reports the
 * outcome to a listener as an integer status. postVolleyRequest starts the call, and the inherited
 * request helper then calls back onVolleyResponseSuccess or onVolleyResponseError, with this
 * object as the listener. When the result code is 0, it stores the returned user id in shared
 * preferences and then notifies 0. Every other outcome shows an error toast and notifies -1.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * 提交购房需求接口
 */
public class BuyHouseSaveController extends AbstractVolleyController implements
        VolleyEncapsulation.IVolleyEncapsulationListener {

    private static final String DEFAULT_ERROR = "发布求购失败";
    private IVolleyControllListener<Integer, String> mNotifyResultListener = null;

    public BuyHouseSaveController(Context context, HashMap<String, String> volleyParamMap, IVolleyControllListener<Integer, String> listener) {
        mContext = context;
        mNotifyResultListener = listener;
        mVolleyParamMap = volleyParamMap;
        // A null map is replaced by an empty one, so the inherited POST helper always has a
        // parameter map to send.
        if (mVolleyParamMap == null) {
            mVolleyParamMap = new HashMap<>();
        }
    }

    public void postVolleyRequest(boolean isShowLoading) {
        setShowLoading(isShowLoading);
        postVolleyRequestForPost("http://portal.api.example/api/tiger/resold-house/house/add-buy", this);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int requestType) {
        System.out.println("#onVolleyResponseSuccess:" + jsonObject.toJSONString());
        // Without a listener nothing is parsed, so the user id is not saved either.
        if (mNotifyResultListener != null) {
            JSONObject resultObj = jsonObject.getJSONObject("result");
            JSONObject dataObj = jsonObject.getJSONObject("data");
            int code = resultObj.getIntValue("code");
            if (code ==0){
                // 保存用户信息
                SharePreferenceUtil.saveString("user_id",
                        dataObj.getString("userId"), mContext);
                mNotifyResultListener.notifyVolleyResponse(0, "");
            }else{
                SysUtils.showErrorToast(mContext, code + "", DEFAULT_ERROR);
                mNotifyResultListener.notifyVolleyResponse(-1, "");
            }
        }

    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyErrorType,
                                      String errorStr, int requestType) {
        System.out.println("#onVolleyResponseError:" + errorStr);
        String errorCode = "";
        try {
            // If any step of this chain fails, errorCode keeps its empty default and the catch
            // shows the toast with that value.
            errorCode = JSON.parseObject(errorStr).getJSONObject("result").getString("code");
            SysUtils.showErrorToast(mContext, errorCode, DEFAULT_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, DEFAULT_ERROR);
        }

        if(mNotifyResultListener != null) {
            // Unlike the success path, this passes the raw error text on as the message.
            mNotifyResultListener.notifyVolleyResponse(-1, errorStr);
        }
    }


}
