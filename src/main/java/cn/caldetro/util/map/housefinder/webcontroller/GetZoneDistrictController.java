/*
 * Requests the business-area instance list for the house-finder map with a Volley POST and returns
 * it as HouseDistrictEntity objects to a listener. Construction stores the context, listener and
 * parameters, and postVolleyRequest sends the parameters with this object as the response
 * callback. On success with result.code 0, each element of data.instanceList becomes one entity.
 * Every entity also copies the coordinates of the single shared data.areaInfo object. Non-zero
 * codes, parse failures and network errors still notify the listener when one was given.
 */
package cn.caldetro.util.map.housefinder.webcontroller;

import android.content.Context;
import android.util.Log;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.util.map.housefinder.entity.HouseDistrictEntity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

public class GetZoneDistrictController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener
{
    /**
     * May be null, in which case success and error responses are both dropped unreported.
     */
    private IVolleyControllListener<ArrayList<HouseDistrictEntity>, String>               mNotifyResultListener            = null;
    /**
     * Last successfully parsed list; it is null until a parse succeeds and is reused by the
     * non-zero-code and error paths.
     */
    private ArrayList<HouseDistrictEntity>                                                mDistrictDistrictList = null;

    public GetZoneDistrictController(Context context, HashMap<String, String> _volleyMap, IVolleyControllListener<ArrayList<HouseDistrictEntity>, String> _listener)
    {
        super();
        this.mContext = context;
        this.mNotifyResultListener = _listener;
        this.mVolleyParamMap = _volleyMap;
        // Guarantees a non-null parameter map for the POST even when the caller passes none.
        if (mVolleyParamMap == null)
        {
            this.mVolleyParamMap = new HashMap<String, String>();
        }
    }

    public void postVolleyRequest(boolean isShowLoading)
    {
        this.setShowLoading(isShowLoading);
        // This object is passed as the listener, so the outcome arrives in one of the two
        // callbacks below.
        postVolleyRequestForPost("http://portal.api.housing.example/api/tiger/map/search/get-instance-list", this);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject response, int method)
    {
        Log.v("mapdebug", "当前的商圈的信息  = " + response.toJSONString());
        if (mNotifyResultListener != null)
        {
            try
            {
                JSONObject resultJson = response.getJSONObject("result");
                // A missing result or data object makes a later call on null throw, and the catch
                // turns that into an empty list.
                JSONObject corporationListJson = response.getJSONObject("data");

                int code = resultJson.getIntValue("code");

                if (0 == code)
                {
                    // areaInfo is read once, outside the loop. If it is absent, the first
                    // getDoubleValue on it throws, so only an empty instanceList gets through
                    // without an areaInfo.
                    JSONObject cityZoneJson = corporationListJson.getJSONObject("areaInfo");

                    JSONArray bannerJsonArray = corporationListJson.getJSONArray("instanceList");

                    HouseDistrictEntity tempCommerceEntity = null;

                    mDistrictDistrictList = new ArrayList<HouseDistrictEntity>();
                    for (int i = 0; i < bannerJsonArray.size(); i++)
                    {
                        JSONObject bannerJsonObject = bannerJsonArray.getJSONObject(i);

                        tempCommerceEntity = new HouseDistrictEntity();
                        // Every entity gets the same zone coordinates; with five instances, all
                        // five carry identical zone lat/long and differ only in their own fields.
                        tempCommerceEntity.setZoneLat(cityZoneJson.getDoubleValue("mapLat"));
                        tempCommerceEntity.setZoneLong(cityZoneJson.getDoubleValue("mapLong"));

                        // Missing numeric fields read as 0 and missing strings as null, instead of
                        // throwing.
                        tempCommerceEntity.setDistrictHouseCounter(bannerJsonObject.getIntValue("total"));
                        tempCommerceEntity.setHouseDistrictCode(bannerJsonObject.getString("instanceCode"));
                        tempCommerceEntity.setHouseDistrictName(bannerJsonObject.getString("instanceName"));
                        tempCommerceEntity.setDistrictLat(bannerJsonObject.getDoubleValue("mapLat"));
                        tempCommerceEntity.setDistrictLong(bannerJsonObject.getDoubleValue("mapLong"));

                        mDistrictDistrictList.add(tempCommerceEntity);
                    }

                    // Reports the freshly built list with an empty message; an empty instanceList
                    // gives an empty list, not null.
                    mNotifyResultListener.notifyVolleyResponse(mDistrictDistrictList, "");
                }
                else
                {
                    if (mNotifyResultListener != null)
                    {
                        // For a non-zero code, the listener gets the previous list, or null if
                        // there is none, with an empty message.
                        mNotifyResultListener.notifyVolleyResponse(mDistrictDistrictList, "");
                    }
                }

            }
            catch (Exception _e)
            {
                // No null check is needed here because the whole try block sits inside the outer
                // listener check; parse failures yield an empty list.
                mDistrictDistrictList = new ArrayList<HouseDistrictEntity>();
                mNotifyResultListener.notifyVolleyResponse(mDistrictDistrictList, "");
            }
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String volleyError, int method)
    {
        if (mNotifyResultListener != null)
        {
            // The error text goes out as the second argument, next to the last parsed list, which
            // may be null.
            mNotifyResultListener.notifyVolleyResponse(mDistrictDistrictList, volleyError);
        }
    }
}
