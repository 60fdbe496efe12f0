/*
 * Serializable pair of strings for one time value, the text shown and its timestamp, both stored
 * exactly as given.
 */
package cn.caldetro.entity;

import java.io.Serializable;

/**
 * 二手房时间
 * 
 */
public class SecondHandTimeEntity implements Serializable {
	// 记录显示时间
	private String mUITime = "";
	// 记录真实时间TimeStamp
	private String mTimeStampTime = "";

	/** 设置时间 */
	public void setDayUITime(String dayUITime) {
		mUITime = dayUITime;
	}

	/** 获取时间 */
	public String getDayUITime() {
		return mUITime;
	}

	/** 设置时间TimeStamp */
	public void setTimeStampTime(String timeStamp) {
		mTimeStampTime = timeStamp;
	}

	/** 获取时间TimeStamp */
	public String getTimeStamp() {
		return mTimeStampTime;
	}
}
