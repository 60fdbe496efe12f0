/*
 * Posts the request parameters to the county-list endpoint and turns the reply into one
 * HouseZoneEntity per entry of data.areaList, each also carrying the city centre from
 * data.cityInfo. Every outcome reaches the listener through notifyVolleyResponse. Code 0 passes
 * the new list with an empty message, and any other code passes the list kept from an earlier
 * reply. A parsing exception passes an empty list, and a network error passes the kept list with
 * the error text.
 */
package cn.caldetro.util.map.housefinder.webcontroller;

import android.content.Context;
import android.util.Log;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.entity.HouseZoneEntity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地图找房：获取城市区域列表的controller
 * 
 */
public class GetCityZoneController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	/** 回调  */
	private IVolleyControllListener<ArrayList<HouseZoneEntity>, String> mNotifyResultListener = null;
	/**
	 * Kept between replies and handed out again on a non-zero code or a network error; it is null
	 * until the first successful parse.
	 */
	private ArrayList<HouseZoneEntity> mDistrictZoneList = null ;

	/**
	 * 默认的构造方法
	 * @param params 请求参数
	 */
	public GetCityZoneController(Context context , HashMap<String, String> params,
			IVolleyControllListener<ArrayList<HouseZoneEntity>, String> listener) {
		mContext = context;
		mNotifyResultListener = listener;
		mVolleyParamMap = params;
		// A null parameter map becomes an empty one, so the POST always has a map to send.
		if (mVolleyParamMap == null) {
			mVolleyParamMap = new HashMap<String, String>();
		}
	}
	
	/**
	 * setShowLoading runs before the POST so the loading choice applies to this request; this
	 * controller is passed as the callback.
	 */
	public void postVolleyRequest(boolean isShowDialog) {
		setShowLoading(isShowDialog);
		postVolleyRequestForPost("http://api.house-search.example/api/tiger/map/search/get-county-list", this);
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonobject, int id) {
		Log.v("devlog", "地图找房返回的区域信息 = " + jsonobject.toJSONString()) ;
		if (mNotifyResultListener != null) {
			try {
				JSONObject resultObj = jsonobject.getJSONObject("result");
				JSONObject dataObj = jsonobject.getJSONObject("data");
				int code = resultObj.getIntValue("code") ;
				if(0 == code){
					// The same city coordinates are copied into every zone built below.
					JSONObject cityInfoJson = dataObj.getJSONObject("cityInfo") ;
					double cityLat = cityInfoJson.getDoubleValue("mapLat") ;
					double cityLong = cityInfoJson.getDoubleValue("mapLong") ;
					JSONArray zoneJsonArray = dataObj.getJSONArray("areaList");
					mDistrictZoneList = new ArrayList<HouseZoneEntity>();
					for (int i = 0; i < zoneJsonArray.size(); i++) {
						JSONObject zoneJson = zoneJsonArray.getJSONObject(i);
						HouseZoneEntity Zone = new HouseZoneEntity();
						// getIntValue and getDoubleValue give 0 for missing keys, so a zone
						// lacking total or coordinates gets 0 rather than failing.
						Zone.setZoneHouseCounter(zoneJson.getIntValue("total"));
						Zone.setHouseZoneCode(zoneJson.getString("areaCode")) ;
						Zone.setHouseZoneName(zoneJson.getString("areaName")) ;
						Zone.setCityMapLat(cityLat) ;
						Zone.setCityMapLong(cityLong) ;
						Zone.setZoneMapLat(zoneJson.getDoubleValue("mapLat"));
						Zone.setZoneMapLong(zoneJson.getDoubleValue("mapLong"));
						mDistrictZoneList.add(Zone);
					}
					mNotifyResultListener.notifyVolleyResponse(mDistrictZoneList,"") ;
				}else{
					// A non-zero code builds nothing and passes the kept list, which is null if no
					// earlier reply parsed.
					mNotifyResultListener.notifyVolleyResponse(mDistrictZoneList,"") ;
				}
			} catch (Exception e) {
				if (mNotifyResultListener != null) {
					// Any exception, such as a missing result, data or areaList, replaces the kept
					// list with an empty one before notifying.
					mDistrictZoneList = new ArrayList<HouseZoneEntity>();
					mNotifyResultListener.notifyVolleyResponse(mDistrictZoneList,"");
				}
			}
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,String errorStr, int id) {
		if(mNotifyResultListener != null){
			mNotifyResultListener.notifyVolleyResponse(mDistrictZoneList,errorStr);
		}
		
	}
}
