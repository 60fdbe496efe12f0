package com.bradetro.volley.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.caldetro.cache.CityCache;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends its parameters as a form body and reads the answer as a fastjson JSONObject. Both the
 * answer and any error are delivered together with requestId.
 *
 * Like the web views, every request names the device and carries the signed-in user's connect
 * token; it also names the chosen city, which no request sends as a parameter. A session id the
 * server sends back in a header is kept in the "caldetroHeader" preferences, where SysUtils reads
 * it and from which logging out clears it.
 */
public class VolleyJsonObjectRequest extends VolleyRequest<JSONObject> {

	private static final String HEADER_DEVICE = "Caldetro-Device";
	private static final String HEADER_CONNECT_TOKEN = "Caldetro-ConnectToken";
	private static final String HEADER_CITY = "Caldetro-City";
	private static final String HEADER_SESSION_ID = "Caldetro-SessionId";
	private static final String HEADER_PREFERENCES = "caldetroHeader";

	private Context mContext;
	private VolleyEncapsulation.ResponseListener<JSONObject> mListener;
	private VolleyEncapsulation.ResponseErrorListener mErrorListener;
	private HashMap<String, String> mParams;

	/**
	 * @param method 0 GET, 1 POST (Request.Method)
	 */
	public VolleyJsonObjectRequest(Context context, String url,
			VolleyEncapsulation.ResponseListener<JSONObject> listener,
			VolleyEncapsulation.ResponseErrorListener errorListener,
			HashMap<String, String> params, int method) {
		super(method, url, errorListener);
		mContext = context;
		mListener = listener;
		mErrorListener = errorListener;
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_DEVICE, "Android");
		headers.put(HEADER_CITY, new CityCache(mContext).getCityCode());
		String connectToken = SharePreferenceUtil.getString("connect_token", mContext);
		if (!TextUtils.isEmpty(connectToken)) {
			headers.put(HEADER_CONNECT_TOKEN, connectToken);
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			saveSessionId(response);
			String json = new String(response.data, "UTF-8");
			JSONObject obj = JSON.parseObject(json);
			if (obj == null) {
				// An empty body is no answer.
				return Response.error(new ParseError(response));
			}
			// No cache entry: answers are never served from Volley's cache.
			return Response.success(obj, null);
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	private void saveSessionId(NetworkResponse response) {
		if (response.headers == null) {
			return;
		}
		String sessionId = response.headers.get(HEADER_SESSION_ID);
		if (!TextUtils.isEmpty(sessionId)) {
			SharedPreferences sp = mContext.getSharedPreferences(HEADER_PREFERENCES, Context.MODE_PRIVATE);
			sp.edit().putString(HEADER_SESSION_ID, sessionId).commit();
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mListener != null) {
			mListener.onResponse(response, requestId);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error, requestId);
		}
	}
}
