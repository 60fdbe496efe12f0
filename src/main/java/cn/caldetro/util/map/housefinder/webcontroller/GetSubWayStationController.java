/*
 * Fetches the subway station list for the house-finder map with a Volley POST and hands it to a
 * caller-supplied listener. The constructor stores the context, listener and request parameters on
 * the AbstractVolleyController base, and postVolleyRequest sends those parameters with this object
 * as the callback. On success with result.code 0, onVolleyResponseSuccess turns each entry of
 * data.stationList into a HouseSubWayStationEntity. Non-zero codes, parse failures and network
 * errors also notify the listener, provided one was given.
 */
package cn.caldetro.util.map.housefinder.webcontroller;

import android.content.Context;
import android.util.Log;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.entity.HouseSubWayStationEntity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSubWayStationController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener
{
    /**
     * Receives every outcome; when null, responses are neither parsed nor reported.
     */
    private IVolleyControllListener<ArrayList<HouseSubWayStationEntity>, String>               mNotifyResultListener            = null;
    /**
     * Holds the list from the most recent successful parse and stays null until one succeeds; the
     * non-zero-code and error paths pass on whatever it holds.
     */
    private ArrayList<HouseSubWayStationEntity>                                                mSubWayStationList               = null;

    public GetSubWayStationController(Context context, HashMap<String, String> _volleyMap, IVolleyControllListener<ArrayList<HouseSubWayStationEntity>, String> _listener)
    {
        super();
        this.mContext = context;
        this.mNotifyResultListener = _listener;
        this.mVolleyParamMap = _volleyMap;
        // A null map becomes an empty one, so the request goes out with no parameters rather than
        // a null map.
        if (mVolleyParamMap == null)
        {
            this.mVolleyParamMap = new HashMap<String, String>();
        }
    }

    public void postVolleyRequest(boolean isShowLoading)
    {
        // Stores the loading-indicator choice on the base controller before the request is sent.
        this.setShowLoading(isShowLoading);
        postVolleyRequestForPost("http://portal.api.housing.example/api/tiger/map/search/get-station-list", this);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject response, int method)
    {
        Log.v("mapdebug", "当前地铁线路的信息  = " + response.toJSONString());
        if (mNotifyResultListener != null)
        {
            try
            {
                // If either object is missing, the next call on it throws and the catch block
                // reports an empty list.
                JSONObject resultJson = response.getJSONObject("result");
                JSONObject corporationListJson = response.getJSONObject("data");

                int code = resultJson.getIntValue("code");

                if (0 == code)
                {
                    // A stationList of three objects yields three entities in the same order;
                    // getIntValue and getDoubleValue read missing fields as 0 and getString reads
                    // them as null.
                    JSONArray zoneJsonArray = corporationListJson.getJSONArray("stationList");

                    HouseSubWayStationEntity tempSubWayStationEntity = null;

                    // A fresh list is built each time, so entries from an earlier response are not
                    // carried over.
                    mSubWayStationList = new ArrayList<HouseSubWayStationEntity>();
                    for (int i = 0; i < zoneJsonArray.size(); i++)
                    {
                        JSONObject zoneJsonObject = zoneJsonArray.getJSONObject(i);

                        tempSubWayStationEntity = new HouseSubWayStationEntity();
                        tempSubWayStationEntity.setSubWayHouseCounter(zoneJsonObject.getIntValue("total"));

                        tempSubWayStationEntity.setSubWayStationCode(zoneJsonObject.getString("subwayStation"));
                        tempSubWayStationEntity.setSubWayStationName(zoneJsonObject.getString("stationName"));
                        tempSubWayStationEntity.setSubWayStationLat(zoneJsonObject.getDoubleValue("mapLat"));
                        tempSubWayStationEntity.setSubWayStationLong(zoneJsonObject.getDoubleValue("mapLong"));

                        mSubWayStationList.add(tempSubWayStationEntity);
                    }

                    mNotifyResultListener.notifyVolleyResponse(mSubWayStationList, "");
                }
                else
                {
                    // A non-zero code brings no new data. The listener gets the list left by the
                    // last successful parse, or null if there was none, with an empty message.
                    if (mNotifyResultListener != null)
                    {
                        mNotifyResultListener.notifyVolleyResponse(mSubWayStationList, "");
                    }
                }

            }
            catch (Exception _e)
            {
                if (mNotifyResultListener != null)
                {
                    // Any parse failure, such as a missing stationList, is reported as an empty
                    // list rather than null.
                    mSubWayStationList = new ArrayList<HouseSubWayStationEntity>();
                    mNotifyResultListener.notifyVolleyResponse(mSubWayStationList, "");
                }
            }
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String volleyError, int method)
    {
        if (mNotifyResultListener != null)
        {
            // Network errors pass the error text as the second argument, together with the last
            // parsed list, which may be null.
            mNotifyResultListener.notifyVolleyResponse(mSubWayStationList, volleyError);
        }
    }
}
