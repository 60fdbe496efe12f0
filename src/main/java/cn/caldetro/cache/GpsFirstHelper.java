/*
 * Keeps the GPS-located city code in the city_config preferences, with an in-memory copy that
 * CityCache reads as its default city code.
 */
package cn.caldetro.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.caldetro.util.sharepreference.SharePreferenceFactory;

public class GpsFirstHelper {
	
	private final static String CITY_CONFIG = "city_config";
	/** GPS定位 城市code */
	private static final String GPS_CITY_CODE = "gps_city_code";
	
	private static final GpsFirstHelper sInstance = new GpsFirstHelper();
	private SharedPreferences sharedPreferences;
	
	private String gpsCityCode;
	
	private GpsFirstHelper() {}
	
	public static GpsFirstHelper getInstance(Context context) {
		sInstance.sharedPreferences = SharePreferenceFactory.getInstance(context).createSharedPreferences(CITY_CONFIG);
		return sInstance;
	}
	
	public void reset() {
		saveGpsCityCode(null);
	}
	
	public void init() {
		gpsCityCode = getGpsCityCode();
	}
	
	/**
	 * 获取gps 定位的城市code
	 */
	public String getGpsCityCode() {
		// The first read is cached, even an empty string, so later reads skip preferences; reset()
		// sets the field to null, which forces a fresh read.
		if (gpsCityCode == null) {
			gpsCityCode = sharedPreferences.getString(GPS_CITY_CODE, "");
		}
		return gpsCityCode;
	}
	
	public boolean isEmpty() {
		// Checks only the in-memory field, so it reports empty until init(), getGpsCityCode() or
		// saveGpsCityCode() has set it.
		return TextUtils.isEmpty(gpsCityCode);
	}
	
	/**
	 *	保存gps 定位的城市code 
	 */
    public void saveGpsCityCode(String cityCode) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (cityCode != null)
		{
			System.out.println("#saveGpsCityCode:"+cityCode);
			editor.putString(GPS_CITY_CODE, cityCode);
		} else {
			System.out.println("#remove:"+GPS_CITY_CODE);
			// A null code removes the key instead of storing null, and the field below is set to
			// null as well.
			editor.remove(GPS_CITY_CODE);
		}
		editor.commit();
		gpsCityCode = cityCode;
    }
    
    
}
