/*
 * Holds one POI search task, which is either a nearby search around a coordinate with radius and
 * paging, or a city-wide keyword search. It also holds the retry and paging state that
 * PoiSearchRequestMgr updates as it re-queues the task. Each setter for a search field rebuilds
 * the matching Baidu option object at once, so the getters return options built from the latest
 * fields. The nearby constructor builds only the nearby option and the city constructor only the
 * city option. The other option stays null until a setter that rebuilds it is called.
 */
package cn.caldetro.util.map.poisearch;

import cn.caldetro.view.widget.map.MapAroundType;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;

/**
 * POI检索查询条件及参数类
 **/
public class PoiSearchParam
{
	private String mCity = ""; //城市条件
	private String mPoiSearchKeyWord = ""; // POI搜索关键字
	private double mLatitude = 0; // POI搜索中心点的纬度
	private double mLongitude = 0; // POI搜索中心点的经度
	private int mPoiSearchRadius = 0; // POI搜索范围半径大小
	private int mPoiSearchPageCapacity = 20; // POI搜索结果每页容量
	private int mPoiSearchPageNumber = 0; // POI搜索返回的结果页码
	private MapAroundType mMapArroundType = null;// 此检索属性类型
	private PoiNearbySearchOption mPoiNearbySearchOption = null;// 周边检索参数
	private PoiCitySearchOption mPoiCitySearchOption = null;// 城市检索参数
	/**
	 * Retries made after empty results; PoiSearchRequestMgr stops retrying once this reaches its
	 * MAX_POI_REQUEST_COUNTER.
	 */
	private int mPoiSearchRequestCounter = 0; // 此检索属性类型的请求次数
	/**
	 * Set true when a page succeeds or retries run out, and set back to false whenever the task is
	 * re-queued.
	 */
	private boolean mIsTaskFinish = false;
	/**
	 * Running total of POIs returned across all pages of this task, used to decide whether a
	 * bus-station search fetches another page.
	 */
	private int mLastPoiSearchCounter = 0;

	public PoiSearchParam(String poiSearchKeyWord, double latitude, double longitude, int poiSearchRadius, int poiSearchPageCapacity, int poiSearchPageNumber, MapAroundType mapAroundType)
	{
		mPoiSearchKeyWord = poiSearchKeyWord;
		mLatitude = latitude;
		mLongitude = longitude;
		mPoiSearchRadius = poiSearchRadius;
		mPoiSearchPageCapacity = poiSearchPageCapacity;
		mPoiSearchPageNumber = poiSearchPageNumber;
		mMapArroundType = mapAroundType;

		// 初始化配置查询参数
		initPoiNearbySearchOption();
	}

	public PoiSearchParam(String city, String poiSearchKeyWord, MapAroundType mapAroundType)
	{
		mCity = city;
		mPoiSearchKeyWord = poiSearchKeyWord;
		mMapArroundType = mapAroundType;
		
		//初始化城市检索查询参数
		initPoiCitySearchOption();
	}

	public void setLastPoiSearchCounter(int lastPoiSearchCounter)
	{
		// Adds to the total rather than replacing it: after pages of 10 and 12 POIs the value is
		// 22.
		mLastPoiSearchCounter += lastPoiSearchCounter;
	}

	public int getLastPoiSearchCounter()
	{
		return mLastPoiSearchCounter;
	}

	public void setIsTaskFinish(boolean isTaskFinish)
	{
		mIsTaskFinish = isTaskFinish;
	}

	public boolean isTaskFinish()
	{
		return mIsTaskFinish;
	}

	public void setRequestCounterAdd()
	{
		++mPoiSearchRequestCounter;
	}

	public int getRequestCounter()
	{
		return mPoiSearchRequestCounter;
	}

	// 批量初始化周边查询参数
	public void initPoiNearbySearchOption()
	{
		// Built from the current fields, so a change of keyword, coordinates or page has no effect
		// on the search until this runs; every setter for a nearby field calls it.
		mPoiNearbySearchOption = new PoiNearbySearchOption().keyword(mPoiSearchKeyWord).location(new LatLng(mLatitude, mLongitude)).radius(mPoiSearchRadius).pageCapacity(mPoiSearchPageCapacity)
				.pageNum(mPoiSearchPageNumber);
	}
	
	// 批量初始化城市检索查询参数
	public void initPoiCitySearchOption()
	{
		// A fresh option each time that carries only city and keyword; radius, capacity and page
		// number are not applied to city searches.
		mPoiCitySearchOption = new PoiCitySearchOption();
		mPoiCitySearchOption.city(mCity);
		mPoiCitySearchOption.keyword(mPoiSearchKeyWord);
	}

	public void setPoiSearchPageNumber(int poiSearchPageNumber)
	{
		// Passed straight into the nearby option; the request manager raises this by one to fetch
		// the next page of bus stations.
		mPoiSearchPageNumber = poiSearchPageNumber;
		initPoiNearbySearchOption();
	}

	public int getPoiSearchPageNumber()
	{
		return mPoiSearchPageNumber;
	}

	public void setMapAroundType(MapAroundType mapArroundType)
	{
		// Changing the type rebuilds neither option, but the type decides which of the two the
		// request manager sends.
		mMapArroundType = mapArroundType;
	}

	public MapAroundType getMapArroundType()
	{
		return mMapArroundType;
	}

	public void setPoiSearchKeyWord(String poiSearchKeyWord)
	{
		// The keyword is shared by both search kinds, so both options are rebuilt; for a
		// nearby-only param this also creates a city option with the empty default city.
		mPoiSearchKeyWord = poiSearchKeyWord;
		initPoiNearbySearchOption();
		initPoiCitySearchOption();
	}

	public String getPoiSearchKeyWord()
	{
		return mPoiSearchKeyWord;
	}

	public void setLatitude(double latitude)
	{
		mLatitude = latitude;
		initPoiNearbySearchOption();
	}

	public String getCity()
	{
		return mCity;
	}

	public void setCity(String mCity)
	{
		this.mCity = mCity;
		initPoiCitySearchOption();
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public void setLongitude(double longitude)
	{
		mLongitude = longitude;
		initPoiNearbySearchOption();
	}

	public double getLongitude()
	{
		return mLongitude;
	}

	public void setPoiSearchRadius(int poiSearchRadius)
	{
		mPoiSearchRadius = poiSearchRadius;
		initPoiNearbySearchOption();
	}

	public int getPoiSearchRadius()
	{
		return mPoiSearchRadius;
	}

	public void setPoiSearchPageCapacity(int poiSearchPageCapacity)
	{
		mPoiSearchPageCapacity = poiSearchPageCapacity;
		initPoiNearbySearchOption();
	}

	public int getPoiSearchPageCapacity()
	{
		return mPoiSearchPageCapacity;
	}

	public void setPoiNearbySearchOption(PoiNearbySearchOption poiNearbySearchOption)
	{
		// Replaces the built option directly; any later setter for a nearby field rebuilds it from
		// the fields and discards this one.
		mPoiNearbySearchOption = poiNearbySearchOption;
	}

	public PoiNearbySearchOption getPoiNearbySearchOption()
	{
		return mPoiNearbySearchOption;
	}
	
	public PoiCitySearchOption getPoiCitySearchOption ()
	{
		return mPoiCitySearchOption;
	}
}
