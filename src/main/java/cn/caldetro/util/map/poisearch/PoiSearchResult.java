/*
 * Wraps one raw Baidu PoiResult and turns its POIs into MapAroundEntity objects for the map.
 * setPoiSearchParam must be called before parsePoiResult, because parsing reads the task's type
 * and centre point. Bus searches keep only bus stations, fold stations with the same name into one
 * entry, and cap the list; other types keep every POI.
 */
package cn.caldetro.util.map.poisearch;

import cn.caldetro.entity.MapAroundEntity;
import cn.caldetro.view.widget.map.MapAroundType;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边POI检索结果 类
 **/
public class PoiSearchResult
{
	private PoiSearchParam mPoiSearchParam = null;
	/**
	 * Filled only by parsePoiResult; it stays empty for results reported without parsing.
	 */
	private ArrayList<MapAroundEntity> mPoiSearchEntityList = new ArrayList<MapAroundEntity>();
	private PoiResult mPoiResult = null;

	public PoiSearchResult(PoiResult poiResult)
	{
		mPoiResult = poiResult;
	}

	public void parsePoiResult()
	{
		List<PoiInfo> poiList = mPoiResult.getAllPoi();
		// An empty result parses to nothing and leaves the list empty.
		if (mPoiResult.getTotalPoiNum() <= 0 || poiList == null)
			return;
		
		// Distances are measured from the search centre, so they only mean something for nearby
		// searches; a param from the city constructor keeps latitude and longitude at 0.
		LatLng currentLatLng = new LatLng(mPoiSearchParam.getLatitude(), mPoiSearchParam.getLongitude());
		
		for (int i = 0; i < poiList.size(); i++)
		{
			PoiInfo poiInfo = poiList.get(i);
			MapAroundEntity aroundMapEntity = new MapAroundEntity();
			aroundMapEntity.setMapAroundType(mPoiSearchParam.getMapArroundType());
			aroundMapEntity.setAddress(poiInfo.address);
			aroundMapEntity.setCity(poiInfo.city);
			
			if (poiInfo.location != null)
			{
				aroundMapEntity.setLatitude(poiInfo.location.latitude);
				aroundMapEntity.setLongitude(poiInfo.location.longitude);
			}
			
			aroundMapEntity.setName(poiInfo.name);
			aroundMapEntity.setType(poiInfo.type);
			// intValue truncates the double distance, so 152.9 becomes 152.
			aroundMapEntity.setDistance(Double.valueOf(DistanceUtil.getDistance(poiInfo.location, currentLatLng)).intValue());
			
			if (mPoiSearchParam.getMapArroundType() == MapAroundType.BUS)
			{
				if(PoiInfo.POITYPE.BUS_STATION ==aroundMapEntity.getType()){  //只添加公交站点,扔掉公交线路
					aroundMapEntity = checkRepetition(aroundMapEntity);  
					// The cap applies to this result's list only, so each page of a paged bus
					// search can hold up to 20 stations.
					if(aroundMapEntity!=null && mPoiSearchEntityList.size()<PoiSearchRequestMgr.MAX_POI_SEARCH_PAGE_SIZE){  //未重复且未超过最大条数时添加
						mPoiSearchEntityList.add(aroundMapEntity);	
					}
				}
			}
			else
			{
				mPoiSearchEntityList.add(aroundMapEntity);				
			}
			
		}
	}
	
	
	/**
	 * 重复检测
	 * 	若已存在同名站点,则把新地址合并到已有站点的地址中
	 * 
	 * @param aroundMapEntity   即将送往添加的对象
	 * @return  aroundMapEntity 为空说明此对象已被合并到已有站点,不需再添加,否则为非空
	 */
	private MapAroundEntity checkRepetition(MapAroundEntity aroundMapEntity){
		for(int i=0;i<mPoiSearchEntityList.size();i++){
			MapAroundEntity mapAround = mPoiSearchEntityList.get(i);
			// Names are compared exactly; the first entry with the same name absorbs the new one.
			if(mapAround.getName().equals(aroundMapEntity.getName())){//依据名称检测重复,下标为i
				String[] result=aroundMapEntity.getAddress().split(";");  //地址以;分隔
				for(int j=0;j<result.length;j++){
					if(!mapAround.getAddress().contains(result[j])){  //已有地址中不包含此段时追加
						mapAround.setAddress(mapAround.getAddress()+";"+result[j]);
					}
				}
				
				//拼好后不再需要其他工作
				aroundMapEntity=null; 
				break;
			}
		}
		return aroundMapEntity;
	}
	
	

	public void setPoiSearchParam(PoiSearchParam poiSearchParam)
	{
		mPoiSearchParam = poiSearchParam;
	}

	public PoiSearchParam getPoiSearchParam()
	{
		return mPoiSearchParam;
	}

	public void setPoiResult(PoiResult poiResult)
	{
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult()
	{
		return mPoiResult;
	}

	public void setPoiSearchEntityList(ArrayList<MapAroundEntity> mapAroundList)
	{
		// Replaces the list outright; a later parsePoiResult appends to whatever list is set here.
		mPoiSearchEntityList = mapAroundList;
	}

	public ArrayList<MapAroundEntity> getMapAroundEntityList()
	{
		return mPoiSearchEntityList;
	}
}
