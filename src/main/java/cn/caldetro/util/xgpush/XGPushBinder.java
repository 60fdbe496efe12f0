/*
 * Links this device's push token to the logged-in user on the server. bindToken goes ahead only
 * when no bind is in flight and a user is logged in. With a valid token it posts at once, but only
 * if SysUtils.isBindXGToken is false. Otherwise it registers for push with this object as
 * callback, and onSuccess posts once registration succeeds. startBindToken writes the token into
 * the map the controller was built with, and notifyVolleyResponse clears the in-flight flag and,
 * on success, stores the token under "xg_token".
 */
package cn.caldetro.util.xgpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.BindXGTokenController;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;

import com.tencent.android.tpush.XGIOperateCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class XGPushBinder implements AbstractVolleyController.IVolleyControllListener<Boolean, String>, XGIOperateCallback {
	private static final String TAG = XGPushBinder.class.getSimpleName();
	private Context mContext;
	/**
	 * The same map object is passed to the controller in the constructor; startBindToken adds the
	 * token to it right before posting.
	 */
	private HashMap<String, String> maps;
	
	private BindXGTokenController controller;
	/**
	 * Static, so one guard covers every binder in the process; it is set only through
	 * compareAndSet in bindToken and cleared by a response or by reset.
	 */
	private static AtomicBoolean isBinding = new AtomicBoolean(false);
	
	public XGPushBinder(Context ctx){
		mContext = ctx;
		maps = new HashMap<String, String>();
		controller = new BindXGTokenController(ctx, maps, this);
	}
	
	public static void reset(){
		isBinding.set(false);
	}
	
	public void init(Context ctx){
		String token = XGPushUtil.getXGToken(ctx);
		if(!XGPushUtil.checkXGToken(token)){
			XGPushUtil.registerXGPush(ctx);
		}
	}
	
	public void bindToken(){
		if(!isBinding()){
			if(SysUtils.isUserLogin(mContext)){
				String token = XGPushUtil.getXGToken(mContext);
				if(XGPushUtil.checkXGToken(token)){
					if(!SysUtils.isBindXGToken(mContext)){
						// compareAndSet lets only one of several callers that all passed the
						// isBinding check start a request.
						if(isBinding.compareAndSet(false, true)){
							startBindToken(token);
						}
					}
				} else {
					// This path does not set the flag; the bind continues in onSuccess after
					// registration.
					XGPushUtil.registerXGPush(mContext, this);
				}
			}
		}
	}
	
	public boolean isBinding() {
		Log.e(TAG, "#token isBinding:" + isBinding);
		return isBinding.get();
	}

	@Override
	public void notifyVolleyResponse(Boolean result, String msg) {
		Log.e(TAG, "#bind user_id :" + result);
		// Cleared on a false result as well, so a failed bind can be retried.
		isBinding.compareAndSet(true, false);
		if(result){
			SharePreferenceUtil.saveString("xg_token", XGPushUtil.getXGToken(mContext), mContext);
		}
	}
	
	private void startBindToken(String token){
		String userId = SharePreferenceUtil.getString("user_id", mContext);
		if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)){
			maps.put("deviceToken", token);
			Log.i(TAG, "#startBindToken=>userId:" + userId + " token:" + token);
			controller.postVolleyRequest(false);
		} else {
			Log.e(TAG, "#startBindToken error=>userId:" + userId + " token:" + token);
		}
	}

	@Override
	public void onSuccess(Object data, int flag) {
		Log.i(TAG, "注册成功，设备token为：" + data);
		String token = XGPushUtil.getXGToken(mContext);
		startBindToken(token);
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		Log.i(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
	}
}
