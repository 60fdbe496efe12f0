/*
 * Holds one nearby place for the map's surroundings list. Name, address and city start as empty
 * strings, while the coordinates and distance start at zero. It carries two classifications: the
 * map SDK's POI type and the app's own MapAroundType category. It also has a row expand flag that
 * starts false.
 */
package cn.caldetro.entity;

import cn.caldetro.view.widget.map.MapAroundType;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * One place around a house, as a POI search found it (see PoiSearchResult). For bus and subway
 * stations the address holds the lines that stop there, ";"-separated.
 */
public class MapAroundEntity {

	private String name = "";
	private String address = "";
	private String city = "";
	private double latitude;
	private double longitude;
	// 距检索中心的距离，单位米
	private int distance;
	/**
	 * The map SDK's classification of the result, kept separately from mapAroundType; both stay
	 * null until their setters run.
	 */
	private PoiInfo.POITYPE type;
	private MapAroundType mapAroundType;
	// 列表中是否展开显示地址（公交站显示经过的线路）
	private boolean expand = false;

	public String getName() {
		return name;
	}

	/**
	 * Each of the three string setters accepts null, which replaces the empty-string default.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public PoiInfo.POITYPE getType() {
		return type;
	}

	public void setType(PoiInfo.POITYPE type) {
		this.type = type;
	}

	public MapAroundType getMapAroundType() {
		return mapAroundType;
	}

	public void setMapAroundType(MapAroundType mapAroundType) {
		this.mapAroundType = mapAroundType;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
