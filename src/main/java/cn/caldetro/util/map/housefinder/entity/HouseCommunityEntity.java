/*
 * Holds one residential community's map marker data: name, code, house count, average price as
 * text, id and two coordinate pairs. Setters store values as given and getters return them;
 * nothing is checked or derived.
 */
package cn.caldetro.util.map.housefinder.entity;

public class HouseCommunityEntity {
	/* 小区名称 */
	private String mHouseCommunityName;
	/* 小区code */
	private String mHouseCommunityCode;
	/* 小区房源数XXX套 */
	private int mCommunityHouseCounter;
	/* 均价XXXX元/平米 */
	private String mAveragePrice;
	/* 小区纬度 */
	private double mCommunityLat; 
	/* 小区经度 */
	private double mCommunityLong;
	/* 小区id */
	private String mCommunityId;
	/* 本地缓存对象纬度 */
	private double mInstanceLat;
	/* 本地缓存对象经度 */
	private double mInstanceLong;
	
	/**
	 * Strings start empty rather than null and numbers at zero, so an unset coordinate reads as
	 * 0.0 and cannot be told apart from a real position at 0,0.
	 */
	public HouseCommunityEntity() {
		mHouseCommunityName = "";
		mHouseCommunityCode = "";
		mCommunityHouseCounter = 0;
		mAveragePrice = "";
		mCommunityLat = 0.0;
		mCommunityLong = 0.0;
		mCommunityId = "";
		mInstanceLat = 0.0;
		mInstanceLong = 0.0;
	}

	/**
	 * The instance pair is kept apart from the community pair; setting one never changes the
	 * other.
	 */
	public void setInstanceLat(double lat) {
		mInstanceLat = lat;
	} 
	
	public double getInstanceLat() {
		return mInstanceLat;
	}
	
	public void setInstanceLong(double mapLong) {
		mInstanceLong = mapLong;
	}
	
	public double getInstanceLong() {
		return mInstanceLong;
	}
	
	public void setCommunityId(String communityId) {
		mCommunityId = communityId;
	}
	
	public String getCommunityId() {
		return mCommunityId;
	}
	
	public void setCommunityLat(double communityLat) {
		mCommunityLat = communityLat;
	}
	
	public double getCommunityLat() {
		return mCommunityLat;
	}
	
	public void setCommunityLong(double communityLong) {
		mCommunityLong = communityLong;
	}
	
	public double getCommunityLong() {
		return mCommunityLong;
	}

	public void setAveragePrice(String averagePrice) {
		mAveragePrice = averagePrice;
	}
	
	public String getAveragePrice() {
		return mAveragePrice;
	}
	
	public String getHouseCommunityName() {
		return mHouseCommunityName;
	}

	public void setHouseCommunityName(String houseCommunityname) {
		mHouseCommunityName = houseCommunityname;
	}

	public String getHouseCommunityCode() {
		return mHouseCommunityCode;
	}

	public void setHouseCommunityCode(String houseCommunitycode) {
		mHouseCommunityCode = houseCommunitycode;
	}

	/**
	 * Any int is stored as given, including zero or negative values.
	 */
	public void setCommunityHouseCounter(int Communityhousecounter) {
		mCommunityHouseCounter = Communityhousecounter;
	}

	public int getCommunityHouseCounter() {
		return mCommunityHouseCounter;
	}
}
