/*
 * Asks the server whether the installed app version needs an upgrade, and also refreshes the
 * cached current city from the same response. The constructor takes a snapshot of the city cache
 * entity, and requestServer posts the version name and version code. The success callback builds
 * an UpgradeInfo from data.version. When city info came back and the gate conditions hold, it also
 * writes a rebuilt CityEntity to the city cache. The listener is always given the UpgradeInfo or
 * null with an empty message, so null covers both a failure and a missing version object.
 */
package cn.caldetro.controller;

import android.content.Context;
import android.util.Log;

import cn.caldetro.cache.CityCache;
import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.UpgradeInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.HashMap;

/**
 * @功能描述 检测版本
 */
public class CheckVersionController extends AbstractVolleyController implements
        VolleyEncapsulation.IVolleyEncapsulationListener {

    /**
     * The helper, its cache and the cached entity are all captured once in the constructor; the
     * entity is used only as a presence check before the cache is overwritten.
     */
    private CitySelectHelper mCitySelectHelper = null;
    private CityCache mCityCache = null;
    private CityEntity mCityCacheEntity = null;

    private IVolleyControllListener<UpgradeInfo, String> listener = null;

    public CheckVersionController(Context context, IVolleyControllListener<UpgradeInfo, String> listener) {
        mContext = context;
        this.listener = listener;

        mCitySelectHelper = CitySelectHelper.getInstance(mContext);
        mCityCache = mCitySelectHelper.getCityCache();
        mCityCacheEntity = mCityCache.getCityEntity();
    }

    public void requestServer() {
        // The fallback context is needed because both version lookups below read mContext.
        if (mContext == null) {
            // mContext为空时使用主界面作为上下文
            mContext = MainActivity.getFragmentActivity();
        }
        // This controller builds its own parameters here instead of taking a map in the
        // constructor.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", SysUtils.getVersionName(mContext));
        map.put("versionCode", String.valueOf(SysUtils.getVersionCode(mContext)));
        postVolleyRequestForPost("http://portal.api.example/api/tiger/common/check-version", map, this);

    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int resultType) {
        System.out.println("#jsonobject:" + jsonobject.toJSONString());
        // entity stays null unless the result code is 0 and data holds a version object.
        UpgradeInfo entity = null;
        JSONObject result = jsonobject.getJSONObject("result");
        if (result.getIntValue("code") == 0) {
            JSONObject data = jsonobject.getJSONObject("data");

            JSONObject versionJsonObject = data.getJSONObject("version");

            JSONObject cityInfoJsonObject = null;
            if (data.containsKey("cityInfo"))
                cityInfoJsonObject = data.getJSONObject("cityInfo");

            if (versionJsonObject != null) {
                entity = new UpgradeInfo();

                // updateType drives both flags: 3 gives forced and needed, 1 gives neither, and
                // any other value such as 2 gives needed but not forced; a missing field reads as
                // 0 and so counts as needed.
                int updateType = versionJsonObject.getIntValue("updateType");
                String dictionaryVersion = versionJsonObject.getString("dictionaryVersion");
                String latestVesion = versionJsonObject.getString("latestVesion");
                String versionContent = versionJsonObject.getString("versionContent");
                String downloadUrl = versionJsonObject.getString("downloadUrl");

                entity.setUpdateType(updateType);
                entity.setDictionaryVersion(dictionaryVersion);
                // 3: 强制更新, 1: 无需更新
                entity.setForceUpdate(updateType == 3);
                entity.setNeedUpdate(updateType != 1);
                entity.setLatestVesion(latestVesion);
                entity.setDownloadUrl(downloadUrl);
                entity.setVersionContent(versionContent);
            }

            // City info is applied only if the server sent it, a city was cached when this
            // controller was built, and the helper reports isHasDownList; otherwise the cache is
            // left untouched.
            Log.v("devtag", "准备更新相应的字段");

            //如果有新的城市信息，则更新城市信息
            if (cityInfoJsonObject != null && mCityCacheEntity != null
                    && mCitySelectHelper.isHasDownList()) {

                Log.v("devtag", "已经更新相应的字段");
                // A new entity is built instead of updating the cached one, so fields not set
                // here, such as the map coordinates that CityListController fills, stay at the
                // entity's defaults.
                CityEntity cityEntity = new CityEntity();
                cityEntity.setCityName(cityInfoJsonObject.getString("cityName"));
                cityEntity.setCityPinYinName(cityInfoJsonObject.getString("cityPinYin"));
                cityEntity.setCityCode(cityInfoJsonObject.getString("areaCode"));
                cityEntity.set400Tel(cityInfoJsonObject.getString("myConsultant400"));

                cityEntity.setIsSupportNewHouse(cityInfoJsonObject.getBooleanValue("isNewHouse"));
                // 服务费折扣率
                cityEntity.setServicePricePercent(cityInfoJsonObject.getString("tradePayRate"));
                // 贷款服务费
                cityEntity.setLoanServicePrice(cityInfoJsonObject.getString("loanServiceFee"));
                // 费用对比举例
                // 买二手房费用总额
                cityEntity.setServiceExampleTotalPrice((cityInfoJsonObject.getString("exampleTotalPrice")));
                // 保守估算可节省费用
                cityEntity.setServiceExampleSavePrice((cityInfoJsonObject.getString("exampleSavePrice")));
                // 中介费用
                cityEntity.setAgencyServicePrice((cityInfoJsonObject.getString("agentCharge")));
                // 服务费用
                cityEntity.setCityServicePrice((cityInfoJsonObject.getString("caldetroCharge")));
                // 一线中介(A档)服务费
                cityEntity.setAGradeServicePrice(cityInfoJsonObject.getString("caldetroCharge"));
                // 一线中介(A档)费用总额
                cityEntity.setAGradeTotalPrice(cityInfoJsonObject.getString("maxExampleTotalPrice"));
                // 非一线中介(B档)服务费
                cityEntity.setBGradeServicePrice(cityInfoJsonObject.getString("maxCaldetroCharge"));
                // 非一线中介(B档)费用总额
                cityEntity.setBGradeTotalPrice(cityInfoJsonObject.getString("maxExampleTotalPrice"));

                // 交易进度查询的URL
                cityEntity.setBusinessProgressUrl(cityInfoJsonObject.getString("transactionUrl"));
                cityEntity.setDictionaryVersion(cityInfoJsonObject.getString("dictionaryVersion"));

                // Each of the three loan entries below follows one rule: when present, its url and
                // flag are copied; when absent, only the flag is set to false and the url is left
                // unset.
                JSONObject financialObj = cityInfoJsonObject.getJSONObject("financial");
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

                System.out.println("#check version save city");
                // Saving happens before the listener call, so the listener sees the refreshed city
                // in the cache.
                mCityCache.save(cityEntity);
            }
        }
        // This line is reached for any result code; a non-zero code passes null, just as the error
        // path does.
        if (listener != null) {
            listener.notifyVolleyResponse(entity, "");
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyErrorType,
                                      String errorStr, int resultType) {
        System.out.println("#errorStr:" + errorStr);
        if (listener != null) {
            // No toast is shown here and the error text is dropped, so callers cannot tell a
            // network failure from having no upgrade info.
            listener.notifyVolleyResponse(null, "");
        }
    }
}
