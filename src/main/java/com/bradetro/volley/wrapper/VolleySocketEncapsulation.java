package com.bradetro.volley.wrapper;

import java.util.HashMap;

/**
 * One request's address, its parameters and whether a loading dialog shows while it runs.
 */
public class VolleySocketEncapsulation {

	private String mVolleyUrl;
	private HashMap<String, String> mDataHashMap = new HashMap<String, String>();
	private boolean mIsSupportShowLoadingDlg;

	public VolleySocketEncapsulation(String url, boolean showLoading) {
		mVolleyUrl = url;
		mIsSupportShowLoadingDlg = showLoading;
	}

	public void putSingleData(String key, String value) {
		mDataHashMap.put(key, value);
	}

	/**
	 * Replaces the parameters with the given map itself, not a copy.
	 */
	public void setDataHashMap(HashMap<String, String> dataHashMap) {
		mDataHashMap = dataHashMap;
	}

	public HashMap<String, String> getDataHashMap() {
		return mDataHashMap;
	}

	public String getVolleyUrl() {
		return mVolleyUrl;
	}

	public void setSupportLoadingDlg(boolean showLoading) {
		mIsSupportShowLoadingDlg = showLoading;
	}

	public boolean isSupportShowLoadingDlg() {
		return mIsSupportShowLoadingDlg;
	}
}
