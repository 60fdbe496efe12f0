/*
 * Mutable holder for a subway station marker: name, code, house count and two independent
 * coordinate pairs, SubWayLat/SubWayLong and SubWayStationLat/SubWayStationLong. Values pass
 * through unchanged.
 */
package cn.caldetro.util.map.housefinder.entity;

public class HouseSubWayStationEntity {
	/* 地铁站名称 */
	private String mSubWayStationName;
	/* 地铁站code */
	private String mSubWayStationCode;
	/* 地铁站房源数XXX套 */
	private int mSubWayHouseCounter;
	/* 地铁站纬度 */
	private double mSubWayLat; 
	/* 地铁站经度 */
	private double mSubWayLong;
	/* 缩放后纬度 */
	private double mSubWayStationLat;
	/* 缩放后经度 */
	private double mSubWayStationLong;
	
	/**
	 * Empty strings and zeros are the unset state; a count of 0 looks the same as a station with
	 * no houses.
	 */
	public HouseSubWayStationEntity() {
		mSubWayStationName = "";
		mSubWayStationCode = "";
		mSubWayHouseCounter = 0;
		mSubWayLat = 0.0;
		mSubWayLong = 0.0;
		mSubWayStationLat = 0.0;
		mSubWayStationLong = 0.0;
	}
	
	public String getSubWayStationName() {
		return mSubWayStationName;
	}

	public void setSubWayStationName(String subWayStationName) {
		mSubWayStationName = subWayStationName;
	}

	public String getSubWayStationCode() {
		return mSubWayStationCode;
	}

	public void setSubWayStationCode(String subWayStationCode) {
		mSubWayStationCode = subWayStationCode;
	}

	public int getSubWayHouseCounter() {
		return mSubWayHouseCounter;
	}

	public void setSubWayHouseCounter(int subWayHouseCounter) {
		mSubWayHouseCounter = subWayHouseCounter;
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
	
	/**
	 * This pair is stored separately from getSubWayLat/getSubWayLong despite the similar names;
	 * setting one pair leaves the other untouched.
	 */
	public double getSubWayStationLat() {
		return mSubWayStationLat;
	}
	
	public void setSubWayStationLat(double subWayStationLat) {
		mSubWayStationLat = subWayStationLat;
	}
	
	public double getSubWayStationLong() {
		return mSubWayStationLong;
	}
	
	public void setSubWayStationLong(double subWayStationLong) {
		mSubWayStationLong = subWayStationLong;
	}
}
