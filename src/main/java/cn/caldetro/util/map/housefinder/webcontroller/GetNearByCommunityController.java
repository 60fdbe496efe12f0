/*
 * Posts the request parameters to the near-community endpoint and turns data.communityList into
 * HouseCommunityEntity objects for the listener. Instead of catching exceptions, it checks result,
 * data and communityList for null before parsing. A valid reply with code 0 passes the new list.
 * Anything else, and any network error, passes the list kept from an earlier reply. Unlike the
 * district and station controllers, it reads no instanceInfo.
 */
package cn.caldetro.util.map.housefinder.webcontroller;

import android.content.Context;
import android.util.Log;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

public class GetNearByCommunityController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener{

	/** 回调  */
	private IVolleyControllListener<ArrayList<HouseCommunityEntity>, String> mNotifyResultListener = null;
	/**
	 * Replaced only by a successful parse; it is null until then and is passed again on every
	 * other outcome.
	 */
	private ArrayList<HouseCommunityEntity> mDistrictCommunityList = null ;

	public GetNearByCommunityController(Context context , HashMap<String, String> params,
			IVolleyControllListener<ArrayList<HouseCommunityEntity>, String> listener) {
		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = params;
		// A null parameter map becomes an empty one, so the POST always has a map to send.
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}
	
	/**
	 * The loading flag is set before posting so it applies to this request; this controller
	 * handles the reply.
	 */
	public void postVolleyRequest(boolean isShowDialog) {
		setShowLoading(isShowDialog);
		postVolleyRequestForPost("http://api.house-search.example/api/tiger/map/search/get-near-community-list", this);
		
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		if (mNotifyResultListener != null) {
			Log.v("devlog", "当前小区的列表信息  = " + jsonobject.toJSONString()) ;
			// Parsing is not inside a try block. A missing "result", "data" or "communityList" is
			// handled like a non-zero code.
			JSONObject resultObj = jsonobject.getJSONObject("result");
			JSONObject dataObj = jsonobject.getJSONObject("data");
			// The checks short-circuit left to right, so code is read only when result exists. A
			// result object without a code key counts as success, because getIntValue gives 0.
			if(resultObj != null && 0 == resultObj.getIntValue("code")
					&& dataObj != null && dataObj.getJSONArray("communityList") != null){
				JSONArray bannerJsonArray = dataObj.getJSONArray("communityList");
				// Every success replaces the kept list, so an empty communityList gives an empty
				// list, not the previous one.
				mDistrictCommunityList = new ArrayList<HouseCommunityEntity>();
				for (int i = 0; i < bannerJsonArray.size(); i++) {
					JSONObject communityJson = bannerJsonArray.getJSONObject(i);
					HouseCommunityEntity community = new HouseCommunityEntity();
					// Missing total or coordinates become 0 through getIntValue and
					// getDoubleValue, and missing strings become null.
					community.setCommunityHouseCounter(communityJson.getIntValue("total"));
					community.setHouseCommunityCode(communityJson.getString("areaCode")) ;
					community.setHouseCommunityName(communityJson.getString("communityName")) ;
					community.setAveragePrice(communityJson.getString("averagePrice")) ;
					community.setCommunityLat(communityJson.getDoubleValue("mapLat"));
					community.setCommunityLong(communityJson.getDoubleValue("mapLong"));
					community.setCommunityId(communityJson.getString("communityId")) ;
					mDistrictCommunityList.add(community);
				}
				mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,"");
			}else{
				// A non-zero code or an incomplete body passes on the previous list, which is null
				// if nothing has parsed yet.
				mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,"") ;
			}
		}
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,String errorStr, int id) {
		if(mNotifyResultListener != null){
			// Network errors forward the kept list, possibly null, with the error text.
			mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,errorStr) ;
		}
	}
}
