package com.bradetro.volley.wrapper;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A Volley request that carries the id its poster gave it, so the answer can be matched to the
 * call.
 */
public abstract class VolleyRequest<T> extends Request<T> {

	/** Written by the poster; -1 when none was given. */
	public int requestId = -1;

	public VolleyRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}
}
