/*
 * Finds a subway line by keyword and draws it on a Baidu map in two steps. searchSubwayLine queues
 * the keyword search in its own PoiSearchRequestMgr, with this object as the result listener.
 * notifyPoiSearchResult then takes the first subway-line POI that has a uid and starts a bus-line
 * search for that uid in the param's city. onGetBusLineResult draws the line through the overlay
 * on success, or retries up to three times, and reports the outcome to the SearchSubwayListener if
 * one is set. The param and uid stored along the way are shared between these steps.
 */
package cn.caldetro.util.map.poisearch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.caldetro.util.map.overlyutil.SubwayLineOverly;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/**
 * 地铁线路检索管理类
 */
public class SubwayLineMgr implements IPoiSearchResultListener, OnGetBusLineSearchResultListener
{

	private BusLineSearch mBusLineSearch = null;
	private BaiduMap mBaiduMap = null;
	private Context mContext = null;
	private SubwayLineOverly overlay = null;
	/**
	 * Built with this object as listener, so every POI result of this manager arrives in
	 * notifyPoiSearchResult.
	 */
	private PoiSearchRequestMgr poiSearchRequestMgr = new PoiSearchRequestMgr(this);

	private PoiSearchParam mPoiSearchParam;
	private static final String TAG = SubwayLineMgr.class.getSimpleName();
	//搜索线路次数
	private int counter; 
	/**
	 * Subway-line uid found by the POI step; each bus-line retry reads it again.
	 */
	private String uid;
	private SearchSubwayListener listener;
	
	private static final int MAX_COUNTER=3;
	
	public interface SearchSubwayListener {
		/**
		 * isSuccess is false with a null result when no subway line was found; otherwise the
		 * bus-line result is passed on as received.
		 */
		public void onGetSubwayResult(boolean isSuccess, BusLineResult result, SubwayLineMgr manager);
	}

	public SubwayLineMgr(Context context, BaiduMap baiduMap)
	{
		mContext = context;
		mBaiduMap = baiduMap;

		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(this);
		overlay = new SubwayLineOverly(mContext, mBaiduMap, SubwayLineOverly.DrawType.LINE);
		counter = 0;
	}

	/**
	 * 地铁线路检索
	 * 
	 * @param poiSearchParam
	 *            检索参数
	 */
	public void searchSubwayLine(PoiSearchParam poiSearchParam)
	{
		// Reset for each search so a new keyword gets the full set of bus-line retries.
		counter = 0;
		mPoiSearchParam = poiSearchParam;
		poiSearchRequestMgr.addPoiSearchTask(poiSearchParam);
		try
		{
			// Only starting the request is inside this try; results arrive later through
			// notifyPoiSearchResult.
			poiSearchRequestMgr.executePoiSearch();// 执行POI检索
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void notifyPoiSearchResult(PoiSearchResult poiSearchResult)
	{
		PoiResult result = poiSearchResult.getPoiResult();
		List<PoiInfo> infoList = null;
		if(result!=null){
			infoList = result.getAllPoi();
		}
		// A toast appears only when the POI step returned nothing; a list with no subway line
		// reports failure below without one.
		if(result == null || infoList == null){
			Toast.makeText(mContext,"抱歉,搜索地铁线路失败",Toast.LENGTH_LONG).show();
		}
		if (infoList == null)
		{
			if (listener != null)
			{
				listener.onGetSubwayResult(false, null, SubwayLineMgr.this);
			}
			return;
		}

		for (PoiInfo poiInfo : infoList)
		{
			Log.i(TAG, "#poi type:" + poiInfo.type.name());
			Log.i(TAG, "#poi name:" + poiInfo.name);
			// The first subway-line POI with a non-empty uid is used, and later matches are
			// ignored.
			if (poiInfo.type == PoiInfo.POITYPE.SUBWAY_LINE)
			{
				uid = poiInfo.uid;
				if (!TextUtils.isEmpty(uid))
				{
					searchSubwayLine();
					return;
				}
			}
		}
		if (listener != null)
		{
			listener.onGetSubwayResult(false, null, SubwayLineMgr.this);
		}
	}

	private void searchSubwayLine()
	{
		if (!TextUtils.isEmpty(uid))
		{
			// The city is read from the param stored by the public searchSubwayLine.
			mBusLineSearch.searchBusLine(new BusLineSearchOption().city(mPoiSearchParam.getCity()).uid(uid));
		}
	}

	@Override
	public void onGetBusLineResult(BusLineResult result)
	{
		boolean isSuccess = false;
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
		{
			isSuccess = true;
			// The whole map is cleared, not just this overlay, before the new line is drawn and
			// the view is zoomed to fit it.
			mBaiduMap.clear();
			overlay.removeFromMap();
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			Log.i(TAG, "#result subway line:" + result.getBusLineName());
		}
		else
		{
			//若失败则重新请求,最多重试MAX_COUNTER次
			if (counter < MAX_COUNTER)
			{
				// counter rises after each retry, so failures at 0, 1 and 2 trigger retries, and
				// the fourth failure gives up with a toast.
				searchSubwayLine();
				System.out.println("#try searchSubwayLine:" + counter);
				++counter;
				// Returning skips the listener, which hears only the final outcome.
				return;
			}else{ 
				Toast.makeText(mContext,"抱歉,搜索"+mPoiSearchParam.getPoiSearchKeyWord()+"线路失败",Toast.LENGTH_LONG).show();
			}
		}

		if (listener != null)
		{
			listener.onGetSubwayResult(isSuccess, result, SubwayLineMgr.this);
		}
	}

	/*
	 * 将地铁线路相关的图层绘制从自己的地图上移除
	 */
	public void clearLineFromMap(){
		// Removes only this overlay and leaves other map content in place.
		overlay.removeFromMap();
	}
	
	public LatLng getCenter()
	{

		return overlay.getCenter();
	}

	public SearchSubwayListener getListener()
	{
		return listener;
	}

	public void setListener(SearchSubwayListener listener)
	{
		this.listener = listener;
	}
}
