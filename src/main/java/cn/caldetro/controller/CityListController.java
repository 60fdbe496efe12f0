/*
 * Fetches the list of supported cities by POST and turns each entry into a CityEntity that is
 * handed to a listener. postVolleyRequest sends the caller's parameter map. The success callback
 * checks result.code, and when it is 0, parseCityList fills the list entry by entry, including map
 * coordinates and the three financial loan options. Failures in either callback show a toast with
 * the default message. The error path hands the listener null, while the success path always hands
 * it a list.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.CityEntity;
import cn.caldetro.util.SysUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

    private static final String DEFAULT_INFORMATION_ERROR = "获取城市列表失败";
    /**
     * Protected, so subclasses can reach it.
     */
    protected IVolleyControllListener<ArrayList<CityEntity>, String> mNotifyResultListener = null;

    /**
     * Takes the parameter map first and the context second; a null map is replaced by an empty one
     * so the POST always has parameters.
     */
    public CityListController(HashMap<String, String> volleyParamMap, Context context,
                             IVolleyControllListener<ArrayList<CityEntity>, String> listener) {
        mContext = context;
        mNotifyResultListener = listener;
        mVolleyParamMap = volleyParamMap;
        if (mVolleyParamMap == null) {
            mVolleyParamMap = new HashMap<String, String>();
        }
    }

    /**
     * The flag is stored before posting so the inherited request sees it.
     */
    public void postVolleyRequest(boolean isLoading) {
        setShowLoading(isLoading);
        postVolleyRequestForPost("http://portal.api.example/api/tiger/common/get-city-list", this);
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyErrorType,
                                      String errorStr, int resultType) {
        System.out.println("#onVolleyResponseError:" + errorStr);
        String errorCode = "";
        try {
            // If any step of this parse fails, errorCode keeps its empty default and the catch
            // shows the toast with that value.
            errorCode = JSON.parseObject(errorStr).getJSONObject("result").getString("code");
            SysUtils.showErrorToast(mContext, errorCode, DEFAULT_INFORMATION_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            SysUtils.showErrorToast(mContext, errorCode, DEFAULT_INFORMATION_ERROR);
        }

        if (mNotifyResultListener != null) {
            // Null signals failure here, with the raw error text as the message.
            mNotifyResultListener.notifyVolleyResponse(null, errorStr);
        }
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int resultType) {
        System.out.println("#jsonObject:" + jsonObject.toJSONString());
        // The list is created before the code check, so a non-zero code or an empty cityList still
        // reaches the listener as an empty list, never as null.
        ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();
        // 判断结果是否成功
        JSONObject result = jsonObject.getJSONObject("result");
        // Only code 0 is parsed; any other code shows a toast with that code and skips parsing.
        if (result.getIntValue("code") == 0) {
            parseCityList(jsonObject, cityList);
        } else {
            SysUtils.showErrorToast(mContext, result.getIntValue("code") + "", DEFAULT_INFORMATION_ERROR);
        }

        if (mNotifyResultListener != null) {
            mNotifyResultListener.notifyVolleyResponse(cityList, "");
        }

    }

    // 解析城市列表对象
    private void parseCityList(JSONObject jsonObject, ArrayList<CityEntity> cityList) {
        // Appends one CityEntity to the given list for each element of data.cityList, in array
        // order.
        JSONObject data = jsonObject.getJSONObject("data");
        JSONArray dataList = data.getJSONArray("cityList");
        // cnt stays 0 when cityList is absent, so nothing is appended.
        int cnt = 0;
        if (dataList != null) {
            cnt = dataList.size();
        }
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                // Each element must be a JSON object, because it is cast directly.
                JSONObject jsonObj = (JSONObject) dataList.get(i);
                CityEntity cityEntity = new CityEntity();
                cityEntity.setCityPinYinName(jsonObj.getString("cityPinYin"));
                cityEntity.setCityName(jsonObj.getString("cityName"));
                cityEntity.setCityCode(jsonObj.getString("areaCode"));
                cityEntity.set400Tel(jsonObj.getString("myConsultant400"));

                // getBooleanValue treats a missing isNewHouse as false.
                cityEntity.setIsSupportNewHouse(jsonObj.getBooleanValue("isNewHouse"));
                // 服务费折扣率
                cityEntity.setServicePricePercent(jsonObj.getString("tradePayRate"));			// 交易补贴
                // 贷款服务费
                cityEntity.setLoanServicePrice(jsonObj.getString("loanServiceFee"));			// 贷款补贴
                // 费用对比举例
                // 买二手房费用总额
                cityEntity.setServiceExampleTotalPrice((jsonObj.getString("exampleTotalPrice")));
                // 保守估算可节省费用
                cityEntity.setServiceExampleSavePrice((jsonObj.getString("exampleSavePrice")));
                // 一线中介(A档)服务费
                cityEntity.setAGradeServicePrice(jsonObj.getString("caldetroCharge"));
                // 一线中介(A档)费用总额
                cityEntity.setAGradeTotalPrice(jsonObj.getString("maxExampleTotalPrice"));
                // 非一线中介(B档)服务费
                cityEntity.setBGradeServicePrice(jsonObj.getString("maxCaldetroCharge"));
                // 非一线中介(B档)费用总额
                cityEntity.setBGradeTotalPrice(jsonObj.getString("maxExampleTotalPrice"));
                // 中介费用
                cityEntity.setAgencyServicePrice((jsonObj.getString("agentCharge")));
                // 服务费用
                cityEntity.setCityServicePrice((jsonObj.getString("caldetroCharge")));
                // 交易进度查询的URL
                cityEntity.setBusinessProgressUrl(jsonObj.getString("transactionUrl"));
                cityEntity.setDictionaryVersion(jsonObj.getString("dictionaryVersion"));
                // getDoubleValue yields 0.0 when a coordinate is missing.
                cityEntity.setCityLat(jsonObj.getDoubleValue("mapLat"));
                cityEntity.setCityLong(jsonObj.getDoubleValue("mapLong"));
                // Each loan entry below copies url and flag when present; when absent, only the
                // flag is set to false and the url stays unset.
                JSONObject financialObj = jsonObj.getJSONObject("financial");
                JSONObject downPaymentLoanObj = financialObj.getJSONObject("downPaymentLoan");
                if (downPaymentLoanObj != null) {
                    cityEntity.setDownPaymentUrl(downPaymentLoanObj.getString("url"));
                    cityEntity.setIsSupportDownPayment(downPaymentLoanObj.getBooleanValue("flag"));
                } else {
                    cityEntity.setIsSupportDownPayment(false);
                }

                JSONObject stationLoanObj = financialObj.getJSONObject("stationLoan");
                if (stationLoanObj != null) {
                    cityEntity.setParkingSpotUrl(stationLoanObj.getString("url"));
                    cityEntity.setIsSupportParkingSport(stationLoanObj.getBooleanValue("flag"));
                } else {
                    cityEntity.setIsSupportParkingSport(false);
                }

                JSONObject buildingLoanObj = financialObj.getJSONObject("buildingLoan");
                if (buildingLoanObj != null) {
                    cityEntity.setRansomFloorUrl(buildingLoanObj.getString("url"));
                    cityEntity.setIsSupportRansom(buildingLoanObj.getBooleanValue("flag"));
                } else {
                    cityEntity.setIsSupportRansom(false);
                }

                // Each entity is added only after all three financial checks have run.
                cityList.add(cityEntity);
            }
        }
    }

}
