/*
 * Wraps a Volley JSON request built from a VolleySocketEncapsulation's URL, parameter map and a
 * fixed HTTP method, sends it on a fresh RequestQueue per call and can show a LoadingDialog while
 * it runs. Both Volley callbacks lead into processSuccessResponse or processErrorResponse. These
 * dismiss the dialog, notify the IVolleyEncapsulationListener unless stop() was called, signal
 * requestEnd to the status listener and then stop the queue. A success whose result code falls in
 * 10001..10006 is resent once before the listener sees it. The listener must be set before
 * postVolleyParam, and set again after stop(), which clears it.
 */
package com.bradetro.volley.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.NoNetWorkTipActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.dialog.LoadingDialog;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class VolleyEncapsulation {

	private static final String TAG = VolleyEncapsulation.class.getSimpleName();
	/**
	 * Id of the last request, kept so a session-error retry can resend with the same id; -1 when
	 * the caller gave none.
	 */
	private int requestId = -1;
	private Context mContext = null;

	/** 监听请求是否停止了 */
	private boolean isStop = false;

	private IVolleyEncapsulationListener mVolleyEncapsulationListener = null;
	private RequestQueue mVolleyRequestQueue = null;
	private VolleySocketEncapsulation mVolleySocketEncapsulation = null;
	private VolleyRequest<JSONObject> mVolleyJsonObjectRequest = null;
	private LoadingDialog mLoadingDialog = null;
	private int mMethod;
	/**
	 * Number of automatic resends made for the current response; capped at one and reset to 0
	 * whenever a response is handed to the listener.
	 */
	private int requestCount = 0;

	private AbstractVolleyController.IVolleyRequestStatusListener mRequestStatusListener;
	public void setRequestStatusListener(AbstractVolleyController.IVolleyRequestStatusListener listener){
		mRequestStatusListener = listener;
	}


	/**
	 * The single-argument callback reports -1 as the id; the two-argument one passes on the id
	 * that was set on the request.
	 */
	private ResponseListener<JSONObject> mVolleySuccessListener = new ResponseListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			processSuccessResponse(response,-1);
		}

		@Override
		public void onResponse(JSONObject response, int requestedId) {
			processSuccessResponse(response,requestedId);
		}

	};

	private ResponseErrorListener mVolleyErrorListener = new ResponseErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			processErrorResponse(error,-1);
		}

		@Override
		public void onErrorResponse(VolleyError error, int requestedId) {
			processErrorResponse(error,requestedId);
		}
	};

	private void processSuccessResponse(JSONObject response,int requestedId) {
		// Captured before any retry, because postVolleyParam replaces mVolleyRequestQueue;
		// stopping this copy at the end shuts the queue that delivered this response without
		// stopping the newly created one.
		RequestQueue respondingQueue = mVolleyRequestQueue;
		try {
			if (null != mLoadingDialog && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			if (null != mVolleyEncapsulationListener && !isStop) {

				// processExitCode runs first, so data clearing and the toast happen even on the
				// second pass. Example: first reply code 10003 with requestCount 0 resends and
				// makes it 1; if the resend also returns 10003, requestCount 1 fails the check, so
				// the listener gets that response and the count returns to 0.
				if (processExitCode(response) && requestCount < 1) {
					postVolleyParam(requestId);
					requestCount++;
					System.out.println("#processExitCode and try again...");
				} else {
					requestCount = 0;
					if (null != mVolleyEncapsulationListener && !isStop)
						mVolleyEncapsulationListener.onVolleyResponseSuccess(response,requestedId);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != mRequestStatusListener)
			mRequestStatusListener.requestEnd();

		if (null != respondingQueue)
			respondingQueue.stop();
	}

	/**
	 * Returns true when result.code lies in 10001..10006 inclusive, after clearing stored data
	 * through SysUtils and showing the logout toast. Only Resources.NotFoundException is caught
	 * here; any other exception, such as one from a missing result object, reaches
	 * processSuccessResponse's catch, and the listener is not called.
	 */
	private boolean processExitCode(JSONObject obj) {
		try {
			JSONObject resultObj = obj.getJSONObject("result");
			int code = resultObj.getIntValue("code");
			if (code >= 10001 && code <= 10006) {
				SysUtils.clearDataForExit(mContext);
				System.out.println("#session error:"+obj.toJSONString());
				SysUtils.showErrorToast(mContext, ""+code, mContext.getString(R.string.logout_out_time));
				return true;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void processErrorResponse(VolleyError error, int requestedId) {
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Stays empty unless the server sent a body, so listeners get an empty message for
		// failures without a network response.
		String errorData = "";
		try {
			if (error != null && error.networkResponse != null) {
				NetworkResponse networkResponse = error.networkResponse;
				String errorStr = new String(networkResponse.data);

				Log.e(TAG, mVolleyJsonObjectRequest.getUrl() + "错误信息：" + errorStr);
				errorData = errorStr;
			} else if (error != null) {
				// A VolleyError without a network response is treated as no connection. The tip
				// screen opens only from an Activity context and only when it is not already
				// running, and REORDER_TO_FRONT brings an existing instance forward instead of
				// stacking another.
				if (mContext != null && mContext instanceof Activity) {
					// 网络没有链接
					if (!NoNetWorkTipActivity.IS_RUNNING) {
						final Intent gotoNetWorkErrorIntent = new Intent(mContext,
								NoNetWorkTipActivity.class);
						gotoNetWorkErrorIntent
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						mContext.startActivity(gotoNetWorkErrorIntent);
					}
				}
				Log.e(TAG, mVolleyJsonObjectRequest.getUrl() + "错误的信息   = "
						+ error.toString());
			}

			// Every failure is reported as SERVER_ERROR, whether or not a response body existed.
			if (null != mVolleyEncapsulationListener && !isStop) {
				mVolleyEncapsulationListener.onVolleyResponseError(VolleyErrorType.SERVER_ERROR, errorData, requestedId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != mRequestStatusListener)
			mRequestStatusListener.requestEnd();
		
		if (null != mVolleyRequestQueue)
			mVolleyRequestQueue.stop();
	}

	public VolleyEncapsulation(Context context,VolleySocketEncapsulation socketencapsulation,int method) {
		mContext = context;
		mVolleySocketEncapsulation = socketencapsulation;
		mMethod = method;
	}
	
	/**
	 * Nulls the listener and sets isStop so a callback that still arrives is not forwarded;
	 * requestEnd is not signalled from here.
	 */
	public void stop(){
		try {
			isStop = true;
			mVolleyEncapsulationListener = null;
			if (null != mVolleyRequestQueue) {
				mVolleyRequestQueue.stop();
			}
			if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static enum VolleyErrorType {
		PHONE_RING, MESSAGE_RING, SERVER_ERROR, NETWORK_DISCONNECT
	}

	public interface IVolleyEncapsulationListener {
		public void onVolleyResponseSuccess(JSONObject response, int requestId);

		public void onVolleyResponseError(VolleyErrorType errorType, String errorMsg, int requestId);
	}

	public interface ResponseListener<T> extends Response.Listener<T>{
		void onResponse(T t, int requestedId);
	}

	public interface ResponseErrorListener extends Response.ErrorListener{
		void onErrorResponse(VolleyError error, int requestedId);
	}

	public void setIVolleyEncapsulationListener(IVolleyEncapsulationListener listener) {
		this.mVolleyEncapsulationListener = listener;
	}

	public IVolleyEncapsulationListener getIVolleyEncapsulationListener() {
		return this.mVolleyEncapsulationListener;
	}

	public void postVolleyParam() {
		postVolleyParam(-1);
	}

	/**
	 * Resets isStop so a stopped wrapper can send again, builds a new request on each call and
	 * replaces any earlier queue. Volley.newRequestQueue starts its dispatchers, so the request
	 * goes out as soon as it is added.
	 */
	public void postVolleyParam(int requestId) {
		isStop = false;
		this.requestId = requestId;

		// 发送请求
		mVolleyJsonObjectRequest = new VolleyJsonObjectRequest(
				mContext, mVolleySocketEncapsulation.getVolleyUrl(),
				mVolleySuccessListener,
				mVolleyErrorListener,
				mVolleySocketEncapsulation.getDataHashMap(),
				mMethod);
		mVolleyJsonObjectRequest.requestId = requestId;

		if (null != mVolleyRequestQueue)
			mVolleyRequestQueue.stop();
		mVolleyRequestQueue = Volley.newRequestQueue(mContext);
		mVolleyRequestQueue.add(mVolleyJsonObjectRequest);
		
		Log.e("devuser", "loading = " + mVolleySocketEncapsulation.isSupportShowLoadingDlg());
		System.out.println("#url:"+mVolleySocketEncapsulation.getVolleyUrl());
		// An earlier dialog still showing is dismissed before a new one is created, so at most one
		// dialog from this wrapper is visible.
		if (mVolleySocketEncapsulation.isSupportShowLoadingDlg()) {	
			if (null != mLoadingDialog && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.show();
		}
	}
	
	public RequestQueue getRequestQueue(){
		return this.mVolleyRequestQueue;
	}
}
