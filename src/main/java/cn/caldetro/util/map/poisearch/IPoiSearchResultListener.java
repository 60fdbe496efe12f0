/*
 * Callback that receives each POI search result a manager delivers.
 */
package cn.caldetro.util.map.poisearch;

public interface IPoiSearchResultListener
{
	public void notifyPoiSearchResult(PoiSearchResult poiSearchResult);
}
