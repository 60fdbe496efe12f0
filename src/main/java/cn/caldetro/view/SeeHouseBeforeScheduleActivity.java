/*
 * Lists expired viewing schedules by reusing the base paged list with BEFORE_SCHEDULE rows,
 * replacing the title after super.onCreate, and sending isExpired "1" with the current pageNumber
 * and pageSize.
 */
package cn.caldetro.view;

import android.os.Bundle;

import cn.caldetro.view.adapter.SeeHouseScheduleAdapter;

/**
 * 已过期的看房日程
 *
 */
public class SeeHouseBeforeScheduleActivity extends SeeHouseBaseScheduleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.see_house_schedule_before));
	}
	
	@Override
	public SeeHouseScheduleAdapter.ScheduleType getScheduleType() {
		return SeeHouseScheduleAdapter.ScheduleType.BEFORE_SCHEDULE;
	}

	@Override
	public void makeParams() {
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");
		//0查询未超时的  1查询已超时的
		params.put("isExpired", "1");
	}
}
