/*
 * Runs queued POI search tasks one at a time through a single Baidu PoiSearch instance.
 * executePoiSearch takes the head of the queue and registers a callback bound to that task. It
 * then sends a city search for subway-line tasks or a nearby search for all other types. The
 * callback reports the result, pages on, or re-queues the task for a retry, then calls
 * executePoiSearch again, so the queue drains one request after another until it is empty. destroy
 * releases the search instance and drops the queue.
 */
package cn.caldetro.util.map.poisearch;

import cn.caldetro.view.widget.map.MapAroundType;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Poi检索请求管理
 */
public class PoiSearchRequestMgr
{
	/**
	 * Retries allowed after empty results, so one task can be sent up to four times in all.
	 */
	public static final int MAX_POI_REQUEST_COUNTER = 3; // POI搜索的请求最大次数
	/**
	 * Target number of bus-station POIs per task; PoiSearchResult also uses it as the cap on one
	 * parsed list.
	 */
	public static final int MAX_POI_SEARCH_PAGE_SIZE = 20; // 公交站检索结果的最大条数
	private PoiSearch mPoiSearchCore = null; // POI检索核心实体

	/**
	 * Pending tasks in FIFO order; retried and paged tasks go back to the tail, behind tasks
	 * already waiting.
	 */
	private ConcurrentLinkedQueue<PoiSearchParam> mPoiSearchTaskQueue = new ConcurrentLinkedQueue<PoiSearchParam>();
	private IPoiSearchResultListener mIPoiSearchResultListener = null;

	public PoiSearchRequestMgr(IPoiSearchResultListener poiSearchRequestListener)
	{
		mIPoiSearchResultListener = poiSearchRequestListener;
	}

	public void setIPoiSearchResultListener(IPoiSearchResultListener poiSearchRequestListener)
	{
		mIPoiSearchResultListener = poiSearchRequestListener;
	}

	public IPoiSearchResultListener getIPoiSearchResultListener()
	{
		return mIPoiSearchResultListener;
	}

	public void addPoiSearchTask(PoiSearchParam poiSearchParam)
	{
		mPoiSearchTaskQueue.add(poiSearchParam);
	}

	public void removePoiSearchTask(PoiSearchParam poiSearchParam)
	{
		mPoiSearchTaskQueue.remove(poiSearchParam);
	}

	public void executePoiSearch()
	{
		if (mPoiSearchCore == null)
		{
			// Created on the first run and then reused; destroy resets it, so a later run creates
			// a new one.
			mPoiSearchCore = PoiSearch.newInstance();
		}

		// Returning here is what ends the chain of self-calls made from the result callback.
		if (mPoiSearchTaskQueue == null || mPoiSearchTaskQueue.isEmpty())
			return;

		final PoiSearchParam poiSearchParam = mPoiSearchTaskQueue.poll(); // 取出当前要执行的检索任务
		// A new listener per request captures this task, because the single search instance holds
		// one listener at a time and the result callback carries no reference to the task.
		OnGetPoiSearchResultListener detailListener = new OnGetPoiSearchResultListener()
		{
			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult)
			{
			}

			@Override
			public void onGetPoiResult(PoiResult poiResult)
			{
				PoiSearchResult poiSearchResult = new PoiSearchResult(poiResult);
				// 1: 根据回调结果 判断是否可以结束本次POI检索任务
				// 2：若可以结束本次POI检索，则更新此检索任务的状态
				if (poiResult.getTotalPoiNum() > 0 && poiResult.getAllPoi() != null)// 可以结束当前POI检索任务
				{
					poiSearchResult.setPoiSearchParam(poiSearchParam);
					poiSearchResult.parsePoiResult(); // 检索结果解析
					poiSearchParam.setIsTaskFinish(true);
					poiSearchParam.setLastPoiSearchCounter(poiResult.getAllPoi().size());
					
					//公交站检索：累计结果不足20条时翻到下一页，重新加入队尾继续检索
					if (poiSearchParam.getMapArroundType() == MapAroundType.BUS&&poiSearchParam.getLastPoiSearchCounter()<MAX_POI_SEARCH_PAGE_SIZE) 
					{
						poiSearchParam.setIsTaskFinish(false);
						poiSearchParam.setPoiSearchPageNumber(poiSearchParam.getPoiSearchPageNumber()+1);
						mPoiSearchTaskQueue.add(poiSearchParam);
					}

					if (mIPoiSearchResultListener != null)
					{
						// Sent for every page, including bus pages that were just re-queued, so
						// the listener can see several results for one task.
						mIPoiSearchResultListener.notifyPoiSearchResult(poiSearchResult);// 执行回调,更新地图Marker
					}
				}
				else
				// 不能结束当前POI检索任务
				{
					if (poiSearchParam.getRequestCounter() < MAX_POI_REQUEST_COUNTER) // 若未达到最大请求数，将当前检索任务重新放入队列末尾重新执行检索操作
					{
						poiSearchParam.setRequestCounterAdd();// 请求次数加1
						poiSearchParam.setIsTaskFinish(false);
						mPoiSearchTaskQueue.add(poiSearchParam);// 把重新执行检索的任务添加到队列末尾
					}
					else
					{
						// Reported without parsing, so the listener gets the raw result and an
						// empty entity list.
						poiSearchParam.setIsTaskFinish(true);// 本次检索任务硬性结束
						poiSearchResult.setPoiSearchParam(poiSearchParam);
						if (mIPoiSearchResultListener != null)
						{
							mIPoiSearchResultListener.notifyPoiSearchResult(poiSearchResult);// 执行回调,更新地图Marker
						}
					}
				}

				// Runs after any re-queue, so a retry or next page is picked up here in turn with
				// the other waiting tasks.
				executePoiSearch();// 执行下一个POI检索任务
			}
		};

		mPoiSearchCore.setOnGetPoiSearchResultListener(detailListener);
		if (poiSearchParam.getMapArroundType() == MapAroundType.SUBWAY_LINE)
		{
			mPoiSearchCore.searchInCity(poiSearchParam.getPoiCitySearchOption());// 发起城市POI检索(检索有指定关键字POI)
		}
		else
		{
			mPoiSearchCore.searchNearby(poiSearchParam.getPoiNearbySearchOption());// 发起周边POI检索(检索有指定关键字POI)
		}
	}

	public void destroy()
	{
		if (mPoiSearchCore != null)
		{
			mPoiSearchCore.destroy();
			mPoiSearchCore = null;
		}

		if (mPoiSearchTaskQueue != null)
		{
			mPoiSearchTaskQueue.clear();
			// The queue is dropped, not only cleared; executePoiSearch checks for null and
			// returns.
			mPoiSearchTaskQueue = null;
		}
	}
}
