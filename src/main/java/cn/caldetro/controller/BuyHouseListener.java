/*
 * Callback contracts for buy-house replies. History delivers one parsed entity, or null on failure
 * or when the list is empty. The area-list callback pairs the requested area code with its list,
 * which is null on failure.
 */
package cn.caldetro.controller;

import cn.caldetro.entity.BuyHouseEntity;

import java.util.List;

public interface BuyHouseListener {
	
	public interface GetBuyHistoryListener {
		public void notifyHistoryBuySuccess(BuyHouseEntity buyHouseEntity);
	}

	public interface GetInstanceListListener {
		public void notifyInstanceListSuccess(String areaCode,List<BuyHouseEntity.InstanceEntity> list);
	}
}
