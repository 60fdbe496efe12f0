/*
 * Mutable holder for a zone marker: name, code, house count and two coordinate pairs. Setters
 * store values unchanged, with no validation.
 */
package cn.caldetro.util.map.housefinder.entity;

public class HouseZoneEntity {
	/* 板块名称 */
	private String mHouseZoneName;
	/* 板块code */
	private String mHouseZoneCode;
	/* 板块房源数XXX套 */
	private int mZoneHouseCounter;
	/* 地图纬度 */
	private double mCityMapLat; 
	/* 地图经度 */
	private double mCityMapLong;
	/* 缩放后纬度 */
	private double mHouseZoneMapLat;
	/* 缩放后经度 */
	private double mHouseZoneMapLong;
	
	/**
	 * Strings start empty and numbers at zero.
	 */
	public HouseZoneEntity() {
		mHouseZoneName = "";
		mHouseZoneCode = "";
		mZoneHouseCounter = 0;
		mCityMapLat = 0.0;
		mCityMapLong = 0.0;
		mHouseZoneMapLat = 0.0;
		mHouseZoneMapLong = 0.0;
	}

	/**
	 * setZoneMapLat/Long write the mHouseZoneMap pair, while setCityMapLat/Long write the separate
	 * mCityMap pair; neither affects the other.
	 */
	public void setZoneMapLat(double mapLat) {
		mHouseZoneMapLat = mapLat;
	} 
	
	public double getZoneMapLat() {
		return mHouseZoneMapLat;
	}
	
	public void setZoneMapLong(double mapLong) {
		mHouseZoneMapLong = mapLong;
	}
	
	public double getZoneMapLong() {
		return mHouseZoneMapLong;
	}
	
	public void setCityMapLat(double cityMapLat) {
		mCityMapLat = cityMapLat;
	} 
	
	public double getCityMapLat() {
		return mCityMapLat;
	}
	
	public void setCityMapLong(double cityMapLong) {
		mCityMapLong = cityMapLong;
	}
	
	public double getCityMapLong() {
		return mCityMapLong;
	}

	public String getHouseZoneName() {
		return mHouseZoneName;
	}

	public void setHouseZoneName(String housezonename) {
		mHouseZoneName = housezonename;
	}

	public String getHouseZoneCode() {
		return mHouseZoneCode;
	}

	public void setHouseZoneCode(String housezonecode) {
		mHouseZoneCode = housezonecode;
	}

	public void setZoneHouseCounter(int zonehousecounter) {
		mZoneHouseCounter = zonehousecounter;
	}

	public int getZoneHouseCounter() {
		return mZoneHouseCounter;
	}
}
