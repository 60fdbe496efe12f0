/*
 * Holds a user's latitude and longitude as two doubles, both 0.0 until set; setters store values
 * unchecked.
 */
package cn.caldetro.util.map.housefinder.entity;

public class UserLocationEntity {
	/* 纬度 */
	private double mLocationLat; 
	/* 经度 */
	private double mLocationLong;
	
	public UserLocationEntity() {
		mLocationLat = 0.0; 
		mLocationLong = 0.0;
	}
	
	public void setLocationLat(double locationLat) {
		mLocationLat = locationLat;
	} 
	
	public double getLocationLat() {
		return mLocationLat;
	}
	
	public void setLocationLong(double locationLong) {
		mLocationLong = locationLong;
	}
	
	public double getLocationLong() {
		return mLocationLong;
	}
}
