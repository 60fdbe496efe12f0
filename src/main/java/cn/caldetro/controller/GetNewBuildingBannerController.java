/*
 * Fetches the new-building banner slides by POST and hands them to a listener as PosterView.Poster
 * items. Each slide gets its url, its href and a fixed default drawable. A non-zero result code
 * gives the listener null and the result JSON.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.view.R;
import cn.caldetro.view.widget.PosterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @功能描述 获取新房banner图片列表
 */
public class GetNewBuildingBannerController extends AbstractVolleyController implements
		VolleyEncapsulation.IVolleyEncapsulationListener {

	private IVolleyControllListener<ArrayList<PosterView.Poster>, String> mNotifyResultListener = null;
	/**
	 * Holds the list built by the last successful response; the error path passes it on, so a
	 * failure after an earlier success returns the old banners and a first failure returns null.
	 */
	private ArrayList<PosterView.Poster> mNewBuildingTopicBannerList = null;

	public GetNewBuildingBannerController(Context context,
			HashMap<String, String> volleyParamMap,
			IVolleyControllListener<ArrayList<PosterView.Poster>, String> listener) {
		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = volleyParamMap;
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}

	public void postVolleyRequest(boolean isShowLoading) {
		setShowLoading(isShowLoading);
		postVolleyRequestForPost("http://portal.api.example/api/tiger/new-house/building/get-slider", this);
	}

	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyErrorType,
			String errorStr, int resultType) {
		if (mNotifyResultListener != null) {
			mNotifyResultListener.notifyVolleyResponse(mNewBuildingTopicBannerList,
					errorStr);
		}
	}

	public void onVolleyResponseSuccess(JSONObject jsonObject,
			int resultType) {
		// With no listener the response is not parsed at all, so the stored list is not updated.
		if (mNotifyResultListener != null) {
			JSONObject resultObj = jsonObject
					.getJSONObject("result");
			JSONObject dataObj = jsonObject
					.getJSONObject("data");

			int code = resultObj.getIntValue("code");
			if (code == 0) {
				JSONArray bannerJsonArray = dataObj.getJSONArray("slider");
				// A new list replaces the old one on each successful response.
				mNewBuildingTopicBannerList = new ArrayList<PosterView.Poster>();
				for (int i = 0; i < bannerJsonArray.size(); i++) {
					JSONObject posterJson = bannerJsonArray.getJSONObject(i);
					PosterView.Poster poster = new PosterView.Poster();
					poster.url = posterJson.getString("url");
					poster.href = posterJson.getString("href");
					// Every poster gets the same default drawable, whatever the slide.
					poster.defaultDrawableId = R.drawable.default_newbuilding_banner;
					mNewBuildingTopicBannerList.add(poster);
				}
				mNotifyResultListener.notifyVolleyResponse(mNewBuildingTopicBannerList,
						"");
			}else{
				mNotifyResultListener.notifyVolleyResponse(null,
						resultObj.toJSONString());
			}
		}

	}

}
