/*
 * Mutable holder for a district's map marker: name, code, house count and two coordinate pairs,
 * the district pair and the zone pair. Nothing here validates or computes values.
 */
package cn.caldetro.util.map.housefinder.entity;

public class HouseDistrictEntity {
	/* 城区名称 */
	private String mHouseDistrictName;
	/* 城区code */
	private String mHouseDistrictCode;
	/* 城区房源数XXX套 */
	private int mDistrictHouseCounter;
	/* 城区纬度 */
	private double mDistrictLat; 
	/* 城区经度 */
	private double mDistrictLong;
	/* 缩放后城区纬度 */
	private double mZoneLat;
	/* 缩放后城区经度 */
	private double mZoneLong;
	
	/**
	 * Defaults are empty strings and zeros; until the setters run, both coordinate pairs read as
	 * 0.0, 0.0.
	 */
	public HouseDistrictEntity() {
		mHouseDistrictName = "";
		mHouseDistrictCode = "";
		mDistrictHouseCounter = 0;
		mDistrictLat = 0.0;
		mDistrictLong = 0.0;
		mZoneLat = 0.0;
		mZoneLong = 0.0;
	}

	/**
	 * The zone coordinates are stored independently of the district coordinates set below.
	 */
	public void setZoneLat(double zoneLat) {
		mZoneLat = zoneLat;
	} 
	
	public double getZoneLat() {
		return mZoneLat;
	}
	
	public void setZoneLong(double zoneLong) {
		mZoneLong = zoneLong;
	}
	
	public double getZoneLong() {
		return mZoneLong;
	}
	
	public void setDistrictLat(double districtLat) {
		mDistrictLat = districtLat;
	} 
	
	public double getDistrictLat() {
		return mDistrictLat;
	}
	
	public void setDistrictLong(double districtLong) {
		mDistrictLong = districtLong;
	}
	
	public double getDistrictLong() {
		return mDistrictLong;
	}

	public String getHouseDistrictName() {
		return mHouseDistrictName;
	}

	public void setHouseDistrictName(String houseDistrictname) {
		mHouseDistrictName = houseDistrictname;
	}

	public String getHouseDistrictCode() {
		return mHouseDistrictCode;
	}

	public void setHouseDistrictCode(String houseDistrictcode) {
		mHouseDistrictCode = houseDistrictcode;
	}

	public void setDistrictHouseCounter(int Districthousecounter) {
		mDistrictHouseCounter = Districthousecounter;
	}

	public int getDistrictHouseCounter() {
		return mDistrictHouseCounter;
	}
}
