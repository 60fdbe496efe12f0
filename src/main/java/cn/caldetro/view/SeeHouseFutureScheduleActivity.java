/*
 * Lists unexpired viewing schedules by reusing the base paged list with FUTURE_SCHEDULE rows and
 * the base title, and sending isExpired "0" with pageNumber and pageSize.
 */
package cn.caldetro.view;

import android.os.Bundle;

import cn.caldetro.view.adapter.SeeHouseScheduleAdapter;

/**
 * 未过期的看房日程
 * 
 */
public class SeeHouseFutureScheduleActivity extends
		SeeHouseBaseScheduleActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public SeeHouseScheduleAdapter.ScheduleType getScheduleType() {
		return SeeHouseScheduleAdapter.ScheduleType.FUTURE_SCHEDULE;
	}

	@Override
	public void makeParams() {
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");
		//0查询未超时的  1查询已超时的
		params.put("isExpired", "0");
	}
}
