/*
 * Pairs a reverse geocoding result with a code: NONE (0) with the SDK result, or
 * GEOCODE_TIMEOUT_ERROR (300) with null.
 */
package cn.caldetro.location;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class WrapperReverseGeoCodeResult {
	public static final int NONE = 0;
	public static final int GEOCODE_TIMEOUT_ERROR = 300;
	public ReverseGeoCodeResult geoResult;
	public int errorCode = 0;
	public WrapperReverseGeoCodeResult(int code, ReverseGeoCodeResult result){
		this.errorCode = code;
		this.geoResult = result;
	}
	
}
