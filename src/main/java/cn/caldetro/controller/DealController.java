/*
 * Fetches the deal list by POST and converts the buy and sell records into DealEntity objects for
 * a listener. The success callback reads data.buyData and then data.sellerData, passing each
 * record to parse with a sell flag. parse also builds two progress lists for each deal. On success
 * the listener gets the list with a null message; on failure it gets null with either the result
 * JSON or the error text.
 */
package cn.caldetro.controller;

import android.content.Context;

import cn.caldetro.entity.DealEntity;
import cn.caldetro.entity.DealProcessEntity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @功能描述 成交列表。解析JSON，封装成实体类。
 */
public class DealController extends AbstractVolleyController implements VolleyEncapsulation.IVolleyEncapsulationListener {

	private IVolleyControllListener<List<DealEntity>, String> mListener = null;
	/**
	 * The constructor sets no request parameters.
	 */
	public DealController(Context context, IVolleyControllListener<List<DealEntity>, String> listener) {
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * 请求数据
	 * @param isShowDialog 是否显示进度框
	 */
	public void postRequest(boolean isShowDialog) {
		setShowLoading(isShowDialog);
		postVolleyRequestForPost("http://portal.api.example/api/tiger/home/get-transaction-list", this);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int resultType) {
		System.out.println("#jsonObject:" + jsonObject.toJSONString());
		
		List<DealEntity> list = new ArrayList<DealEntity>();
		
		// 判断结果是否成功
		JSONObject result = jsonObject.getJSONObject("result");
		if (result.getIntValue("code") == 0) {
			JSONObject data = jsonObject.getJSONObject("data");
			if (data != null) {
				// Buy records are added first and seller records second, so the list holds all
				// buys before all sells; a missing data object or array adds nothing and leaves
				// the list empty.
				JSONArray array = data.getJSONArray("buyData");
				if (array != null) {
					for (int i = 0, l = array.size(); i < l; ++i) {
						JSONObject buyObj = array.getJSONObject(i);
						list.add(parse(buyObj, false));
					}
				}
				
				array = data.getJSONArray("sellerData");
				if (array != null) {
					for (int i = 0, l = array.size(); i < l; ++i) {
						JSONObject sellerObj = array.getJSONObject(i);
						list.add(parse(sellerObj, true));
					}
				}
			}
		} else {
			// A non-zero code passes null with the result object as JSON text, then returns so the
			// success notification below is skipped.
			if (mListener != null) {
				mListener.notifyVolleyResponse(null, result.toJSONString());
			}
			return;
		}
		if (mListener != null) {
			// Success uses a null message, not an empty string.
			mListener.notifyVolleyResponse(list, null);
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType volleyErrorType,
			String errorStr, int resultType) {
		if (mListener != null) {
			mListener.notifyVolleyResponse(null, errorStr);
		}
	}

	/**
	 * 封装成实体类对象。
	 * @param object 其中含有买单/卖单的数据
	 * @param isSell 是否是卖单
	 */
	private DealEntity parse(JSONObject object, boolean isSell) {
		// Copies the header fields, then builds the full step list from the list object and the
		// recorded steps from orderProgress.
		DealEntity entity = new DealEntity();
		entity.setSell(isSell);
		entity.setName(object.getString("clientName"));
		entity.setContractNumber(object.getString("serialNumber"));
		entity.setHouseName(object.getString("communityName"));
		entity.setHouseArea(object.getString("area"));
		entity.setHouseStructure(object.getString("room"));
		entity.setKeeper(object.getString("signUserName"));
		entity.setProcessName(object.getString("currentProgressName"));
		entity.setStatus(object.getString("status"));
		entity.setTime(object.getString("signTime"));
		
		// Each key becomes a step id and its value the step name, in the object's iteration order;
		// the values must be strings because of the cast.
		JSONObject progressJsonObj = object.getJSONObject("list");
		if (progressJsonObj != null) {
			Iterator<Map.Entry<String, Object>> it = progressJsonObj.entrySet().iterator();
			if (it != null) {
				while (it.hasNext()) {
					DealProcessEntity processEntity = new DealProcessEntity();
					Map.Entry<String, Object> entry = it.next();
					processEntity.setId(entry.getKey());
					processEntity.setName((String) entry.getValue());
					
					entity.getProcessAllList().add(processEntity);
				}
			}
		}
		
		// Recorded steps also carry a time and a user, and they go to getProcessList rather than
		// getProcessAllList.
		JSONArray processArray = object.getJSONArray("orderProgress");
		if (processArray != null) {
			for (int i = 0, l = processArray.size(); i < l; ++i) {
				JSONObject processJson = processArray.getJSONObject(i);
				DealProcessEntity processEntity = new DealProcessEntity();
				processEntity.setId(processJson.getString("progressId"));
				processEntity.setName(processJson.getString("progressName"));
				processEntity.setTime(processJson.getString("progressTime"));
				processEntity.setUserName(processJson.getString("userName"));
				
				entity.getProcessList().add(processEntity);
			}
		}
		
		return entity;
	}
}
