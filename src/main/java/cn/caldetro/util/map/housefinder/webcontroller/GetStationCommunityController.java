/*
 * Posts the request parameters to the station-community endpoint and turns data.communityList into
 * HouseCommunityEntity objects for the listener. It parses the same fields and optional
 * instanceInfo coordinates as the district community controller. Code 0 passes the new list, and
 * any other code passes the list kept from an earlier reply. A parsing exception passes a fresh
 * empty list, and a network error passes the kept list with the error text.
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

public class GetStationCommunityController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener{

	/** 回调  */
	private IVolleyControllListener<ArrayList<HouseCommunityEntity>, String> mNotifyResultListener = null;
	/**
	 * Kept between replies and reused on a non-zero code or a network error; it is null until the
	 * first successful parse.
	 */
	private ArrayList<HouseCommunityEntity> mDistrictCommunityList = null ;

	public GetStationCommunityController(Context context , HashMap<String, String> params,
			IVolleyControllListener<ArrayList<HouseCommunityEntity>, String> listener) {
		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = params;
		// A null parameter map is replaced by an empty one before any request is posted.
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}
	
	/**
	 * The loading flag is set first so it applies to this POST; this controller is the response
	 * callback.
	 */
	public void postVolleyRequest(boolean isShowDialog) {
		setShowLoading(isShowDialog);
		postVolleyRequestForPost("http://api.house-search.example/api/tiger/map/search/get-station-community-list", this);
		
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		if (mNotifyResultListener != null) {
			try {
				Log.v("devlog", "当前地铁站点的列表信息  = " + jsonobject.toJSONString()) ;
				JSONObject resultObj = jsonobject.getJSONObject("result");
				JSONObject dataObj = jsonobject.getJSONObject("data");
				int code = resultObj.getIntValue("code") ;
				if(0 == code){
					// A missing communityList makes the size() call below throw, and the catch
					// block reports that as an empty list.
					JSONArray bannerJsonArray = dataObj.getJSONArray("communityList");
					JSONObject instanceJson = null ;
					// instanceInfo is optional; when it is present, its single pair of coordinates
					// is copied into every community.
					if(dataObj.containsKey("instanceInfo")){
						 instanceJson = dataObj.getJSONObject("instanceInfo") ;
					}
					mDistrictCommunityList = new ArrayList<HouseCommunityEntity>();
					for (int i = 0; i < bannerJsonArray.size(); i++) {
						JSONObject communityJson = bannerJsonArray.getJSONObject(i);
						HouseCommunityEntity community = new HouseCommunityEntity();
						// Missing numeric fields become 0 through getIntValue and getDoubleValue,
						// and missing strings become null.
						community.setCommunityHouseCounter(communityJson.getIntValue("total"));
						community.setHouseCommunityCode(communityJson.getString("areaCode")) ;
						community.setHouseCommunityName(communityJson.getString("communityName")) ;
						community.setAveragePrice(communityJson.getString("averagePrice")) ;
						community.setCommunityLat(communityJson.getDoubleValue("mapLat"));
						community.setCommunityLong(communityJson.getDoubleValue("mapLong"));
						community.setCommunityId(communityJson.getString("communityId")) ;
						if(instanceJson != null){
							community.setInstanceLat(instanceJson.getDoubleValue("mapLat"));
							community.setInstanceLong(instanceJson.getDoubleValue("mapLong"));
						}
						mDistrictCommunityList.add(community);
					}
					mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,"");
				}else{
					// A non-zero code passes the kept list unchanged, which may be null.
					mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,"") ;
				}
			} catch (Exception e) {
				// Any exception replaces the kept list with an empty one, which later non-zero
				// codes and errors will then pass on.
				mDistrictCommunityList = new ArrayList<HouseCommunityEntity>();
				mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,"") ;
			}
		}
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,String errorStr, int id) {
		if(mNotifyResultListener != null){
			// Network errors forward the kept list together with the error text.
			mNotifyResultListener.notifyVolleyResponse(mDistrictCommunityList,errorStr) ;
		}
	}
}
