/*
 * Plain holder for one subway line's code, name and a single coordinate pair; setters store what
 * they are given.
 */
package cn.caldetro.util.map.housefinder.entity;

public class HouseSubWayEntity {
	/* 线路id */
	private String mSubWayCode;
	/* 线路名 */
	private String mSubWayName;
	/* 纬度 */
	private double mSubWayLat; 
	/* 经度 */
	private double mSubWayLong;
	
	/**
	 * Code and name start empty, and both coordinates start at 0.0.
	 */
	public HouseSubWayEntity() {
		mSubWayCode = "";
		mSubWayName = "";
		mSubWayLat = 0.0;
		mSubWayLong = 0.0;
	}
	
	public String getSubWayCode() {
		return mSubWayCode;
	}

	public void setSubWayCode(String subWayCode) {
		mSubWayCode = subWayCode;
	}

	public String getSubWayName() {
		return mSubWayName;
	}

	public void setSubWayName(String SubWayName) {
		mSubWayName = SubWayName;
	}

	public double getSubWayLat() {
		return mSubWayLat;
	} 
	
	public void setSubWayLat(double subWayLat) {
		mSubWayLat = subWayLat;
	}
	
	public double getSubWayLong() {
		return mSubWayLong;
	}
	
	public void setSubWayLong(double subWayLong) {
		mSubWayLong = subWayLong;
	}
}
