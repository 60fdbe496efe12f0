/*
 * Requests a fresh connect token for one user from the portal auth endpoint and reports the result
 * to a single optional listener. The caller builds the manager with a context and user id, sets
 * the listener, then calls startGetConnectTicket. The network wrapper later calls back
 * onVolleyResponseSuccess or onVolleyResponseError on this object. A success reply must carry
 * data.connectTokenInfo; otherwise it is routed into the error path, so the listener sees one
 * failure signal.
 */
package cn.caldetro.util.login;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

public class ReGetConnectTokenMgr implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	private String mUserId = "";
	private Context mContext = null;

	/**
	 * May stay null; both callbacks check it, so a request without a listener still runs and its
	 * result is dropped.
	 */
	private IGetConnectTicketListener mConnectTicketListener = null;

	public interface IGetConnectTicketListener {
		public void notifyConnectTicketSuccess(String connectToken, String expireTime);
		public void notifyConnectTicketFail();
	}

	public ReGetConnectTokenMgr(Context context, String userId) {
		mContext = context;
		mUserId = userId;
	}

	public void setConnectTicketListener(IGetConnectTicketListener connectListener) {
		mConnectTicketListener = connectListener;
	}

	public IGetConnectTicketListener getConnectTicketListener() {
		return mConnectTicketListener;
	}

	/**
	 * Each call builds a new request and wrapper, replacing the previous ones, so repeated calls
	 * send independent requests that each call back here.
	 */
	public void startGetConnectTicket() {
		mSocketEncapsulation = new VolleySocketEncapsulation(
				"http://portal.api.house-portal.example/api/tiger/auth/get-connect-token", true);
		// The user id given to the constructor is the only body field sent.
		mSocketEncapsulation.putSingleData("userId", this.mUserId);
		mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject top, int flag) {
		
		Log.v("devtag", "重新获取的 ct");
		
		JSONObject data = top.getJSONObject("data");
		// A missing data object and a missing connectTokenInfo both give null here and lead to the
		// failure branch below.
		JSONObject connectTokenInfo = data == null ? null : data.getJSONObject("connectTokenInfo");
		if (connectTokenInfo == null) {
			// A refused renewal, e.g. an unknown user, fails like a network error.
			onVolleyResponseError(null, null, flag);
			return;
		}
		
		String connectToken = connectTokenInfo.getString("connectToken");
		// Both values are read as strings, so a missing field reaches the listener as null rather
		// than causing a failure.
		String expireTime = connectTokenInfo.getString("expire");
		
		if (mConnectTicketListener != null) {
			mConnectTicketListener.notifyConnectTicketSuccess(connectToken, expireTime);
		}
		
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
			String errorMessage, int type) {
		if (mConnectTicketListener != null) {
			mConnectTicketListener.notifyConnectTicketFail();
		}
	}

}
