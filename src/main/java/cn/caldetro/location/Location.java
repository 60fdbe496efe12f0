/*
 * Copies latitude, longitude, address and city out of a BDLocation once, at construction, into
 * fields that have no setters. Only lastLocationTime can change afterwards; it starts at zero
 * until setLastLocationTime is called.
 */
package cn.caldetro.location;

import com.baidu.location.BDLocation;

import java.io.Serializable;

/**
 * A location fix taken from a BDLocation. Serializable, because LocationCache writes it to a
 * file.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String address;
	private String city;
	private long lastLocationTime;

	/**
	 * bdLoc must be non-null, because the constructor dereferences it at once.
	 */
	public Location(BDLocation bdLoc) {
		this.latitude = bdLoc.getLatitude();
		this.longitude = bdLoc.getLongitude();
		this.address = bdLoc.getAddrStr();
		this.city = bdLoc.getCity();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public long getLastLocationTime() {
		return lastLocationTime;
	}

	public void setLastLocationTime(long lastLocationTime) {
		this.lastLocationTime = lastLocationTime;
	}
}
