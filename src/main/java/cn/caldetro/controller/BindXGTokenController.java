/*
 * Sends push-token binding parameters by POST to a fixed endpoint and handles the reply itself as
 * the Volley listener. A result.code of 0 reports true to the UI listener. Any other code, or a
 * transport error, shows an error toast and reports false.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

public class BindXGTokenController extends AbstractVolleyController implements
        VolleyEncapsulation.IVolleyEncapsulationListener {
    private static final String DEFAULT_ERROR = "绑定信鸽token失败";

    private IVolleyControllListener<Boolean, String> mNotifyResultListener = null; // 通知UI线程绑定结果的监听接口

    /**
     * A null parameter map becomes an empty one, so the request is still sent, just without
     * fields.
     */
    public BindXGTokenController(Context context, HashMap<String, String> requestParamMap,
            IVolleyControllListener<Boolean, String> notifyResultListener) {
        this.mContext = context;
        this.mNotifyResultListener = notifyResultListener;
        this.mVolleyParamMap = requestParamMap;
        if (this.mVolleyParamMap == null) {
            this.mVolleyParamMap = new HashMap<String, String>();
        }
    }

    // 请求绑定信鸽token接口
    @SuppressWarnings("static-access")
    public void postVolleyRequest(boolean isShowDialog) {
        // Set before posting because the flag is read when postVolleyRequestForPost builds the
        // socket encapsulation.
        setShowLoading(isShowDialog);
        postVolleyRequestForPost("http://portal.api.example/api/tiger/common/add-device-token",
                this);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int type) {
        System.out.println("#onVolleyResponseSuccess:" + jsonobject.toJSONString());
        // Without a listener the reply is not inspected, so no toast appears even for a non-zero
        // code.
        if (mNotifyResultListener != null) {
            JSONObject resultObj = jsonobject.getJSONObject("result");
            JSONObject dataObj = jsonobject.getJSONObject("data");
            int code = resultObj.getIntValue("code");
            // Only code 0 counts as success; every other value is passed as a string to
            // showErrorToast along with the default message.
            if (code == 0) {
                mNotifyResultListener.notifyVolleyResponse(true, "");
            }else{
                SysUtils.showErrorToast(mContext, code+"", DEFAULT_ERROR);
                mNotifyResultListener.notifyVolleyResponse(false, "");
            }
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorJsonString, int type) {
        System.out.println("#onVolleyResponseError:" + errorJsonString);

        // Starts empty so that, when the error body cannot be parsed, the toast still gets a code
        // value and falls back to DEFAULT_ERROR.
        String errorCode = "";
        String defaultError = DEFAULT_ERROR;
        try {
            JSONObject errorJson = JSON.parseObject(errorJsonString);
            JSONObject resultObjJson = errorJson.getJSONObject("result");
            errorCode = resultObjJson.getString("code");
            SysUtils.showErrorToast(mContext, errorCode, defaultError);
        } catch (Exception e) {
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, defaultError);
        }
        if (mNotifyResultListener != null) {
            // The raw error text is passed as the message, unlike the empty string used for a
            // failure code on success.
            mNotifyResultListener.notifyVolleyResponse(false, errorJsonString);
        }
    }
}
