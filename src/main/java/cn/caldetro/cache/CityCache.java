/*
 * Persists the selected city's settings in one SharedPreferences file and rebuilds a CityEntity
 * from it on demand. save() writes every field, but only when the given entity differs from what
 * getCityEntity() currently rebuilds; getCityCode() simply returns getCityEntity().getCityCode().
 * When no city code has been saved, the code falls back to the GPS-located code held by
 * GpsFirstHelper. Calls to GpsFirstHelper (reset, init, saveGpsCityCode) therefore change what an
 * unsaved cache reports.
 */
package cn.caldetro.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.caldetro.entity.CityEntity;
import cn.caldetro.util.sharepreference.SharePreferenceFactory;

/**
 * 
 * 城市数据缓存
 */
public class CityCache {

	/**
	 * Name passed to SharePreferenceFactory for this file; GpsFirstHelper passes the same name for
	 * its GPS city code key, and CitySelectHelper writes its own keys into the instance returned
	 * by getCitySharedPreferences().
	 */
	public static final String CITY_CONFIG = "city_config";
	
	/** 城市名称 */
	public static final String CITY_NAME = "city_name";
	/** 城市拼音名 */
	public static final String CITY_PIN_YIN_NAME = "city_pinyin_name";
	/** 城市号码 */
	public static final String CITY_CODE = "city_code";
	
	/** app总部400热线 */
	public static final String CITY_400_TEL = "city_400_tel";
	/** 过户工本费 价格比例 */
	public static final String CITY_TRANSFER_PRICE_PERCENT = "city_transfer_price_percent";
	/** 贷款服务费 */
	public static final String CITY_LOAN_PRICE = "city_loan_price";
	/** 代办服务费 */
	public static final String CITY_AGENCY_PRICE = "city_agency_price";
	/** 过户、公证服务费 */
	public static final String CITY_TRANSFER_PRICE = "city_transfer_price";

	/** A等级代办价格 */
	public static final String CITY_A_GRADE_PRICE = "city_a_grade_price";
	/** A等级服务费 */
	public static final String CITY_A_GRADE_TOTAL_PRICE = "city_a_grade_total_price";
	/** B等级代办价格 */
	public static final String CITY_B_GRADE_PRICE = "city_b_grade_price";
	/** B等级服务费 */
	public static final String CITY_B_GRADE_TOTAL_PRICE = "city_b_grade_total_price";


	
	
	/** 是否支持垫资 **/
	public static final String CITY_DOWN_PAYMENT_SUPPORT = "city_down_payment_support";
	/** 是否支持 代办停车位 **/
	public static final String CITY_PARKING_SPOT_SUPPORT = "city_parking_spot_support";
	/** 是否支持 赎楼 **/
	public static final String CITY_RANSOM_FLOOR_SUPPORT = "city_ransom_floor_support";
	/** 是否支持 新房代办 **/
	public static final String CITY_NEW_HOUSE_SUPPORT = "city_new_house_support";
	
	/** 离线包字典版本号 **/
	public static final String CITY_DICTIONARY_VERSION = "city_dictionary_version";
	
	/** 垫资说明 URL */
	public static final String CITY_DOWN_PAYMENT_URL = "city_down_payment";
	/** 代办停车位 URL */
	public static final String CITY_PARKING_SPOT_URL = "city_parking_spot";
	/** 赎楼 URL */
	public static final String CITY_RANSOM_FLOOR_URL = "city_ransom_floor";
	
	/** 办事进度地址 */
	public static final String CITY_BUSINESS_PROGRESS_URL = "city_business_progress";
	
	/** 城市纬度 */
	public static final String CITY_MAP_LAT = "city_mapLat";
	/** 城市经度 */
	public static final String CITY_MAP_LONG = "city_mapLong";
	
	
	/** 示例表格 省钱费用 	***/

	public static final String CITY_EXAMPLE_SAVE_PRICE = "city_example_save_price";
	/** 示例表格 服务费用	***/
	public static final String CITY_EXAMPLE_TOTAL_PRICE = "city_example_total_price";
	
	
	private Context mContext;
	/**
	 * Shared singleton from GpsFirstHelper.getInstance; its in-memory GPS code supplies the
	 * default city code in getCityEntity().
	 */
	private GpsFirstHelper gpsFirstHelper;
	private SharedPreferences sharedPreferences;
	
	public CityCache(Context context) {
		// Only the application context is kept, so the Context passed in is not held by this
		// cache.
		mContext = context.getApplicationContext();
		sharedPreferences = SharePreferenceFactory.getInstance(mContext).createSharedPreferences(CITY_CONFIG);
		
		gpsFirstHelper = GpsFirstHelper.getInstance(mContext);
	}
	
	/**
	 * Exposes this preferences instance so CitySelectHelper can keep its manual-selection flag,
	 * per-city dictionary versions and downloaded city list next to the city fields.
	 */
	public SharedPreferences getCitySharedPreferences() {
		return sharedPreferences;
	}
	
    /**
     * 保存城市信息，城市有变化时返回true
     */
    public boolean save(CityEntity city) {
    	boolean result = false;
    	// Runs before the null and equality checks, so even a null or unchanged city clears the
    	// stored GPS code. The comparison that follows then sees the literal default city code
    	// whenever no code has been saved yet.
    	gpsFirstHelper.reset();		//城市设置时，reset
		// Equality is decided by CityEntity.equals against the entity rebuilt from preferences, so
		// the return value is true only when the fields were written; a null city writes nothing
		// and returns false.
		if(city != null && !getCityEntity().equals((city))) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(CITY_PIN_YIN_NAME, city.getCityPinYinName());
			editor.putString(CITY_NAME, city.getCityName());
			editor.putString(CITY_CODE, city.getCityCode());
			editor.putString(CITY_400_TEL, city.get400Tel());
			
			editor.putString(CITY_TRANSFER_PRICE_PERCENT, city.getServicePricePercent());
			editor.putString(CITY_LOAN_PRICE, city.getLoanServicePrice());
			editor.putString(CITY_AGENCY_PRICE, city.getAgencyServicePrice());
			editor.putString(CITY_TRANSFER_PRICE, city.getCityServicePrice());
			
			editor.putString(CITY_A_GRADE_PRICE, city.getAGradeServicePrice());
			editor.putString(CITY_A_GRADE_TOTAL_PRICE, city.getAGradeTotalPrice());
			editor.putString(CITY_B_GRADE_PRICE, city.getBGradeServicePrice());
			editor.putString(CITY_B_GRADE_TOTAL_PRICE, city.getBGradeTotalPrice());
			
			editor.putBoolean(CITY_DOWN_PAYMENT_SUPPORT, city.isIsSupportDownPayment());
			editor.putBoolean(CITY_PARKING_SPOT_SUPPORT, city.isIsSupportParkingSport());
			editor.putBoolean(CITY_RANSOM_FLOOR_SUPPORT, city.isIsSupportRansom());
			editor.putBoolean(CITY_NEW_HOUSE_SUPPORT, city.isSupportNewHouse());
			
			editor.putString(CITY_DOWN_PAYMENT_URL, city.getDownPaymentUrl());
			editor.putString(CITY_PARKING_SPOT_URL, city.getParkingSpotUrl());
			editor.putString(CITY_RANSOM_FLOOR_URL, city.getRansomFloorUrl());
			
			//服务费 价格示例
			editor.putString(CITY_EXAMPLE_SAVE_PRICE, city.getServiceExampleSavePrice());
			editor.putString(CITY_EXAMPLE_TOTAL_PRICE, city.getServiceExampleTotalPrice());
			
			
			editor.putString(CITY_DICTIONARY_VERSION, city.getDictionaryVersion());
			editor.putString(CITY_BUSINESS_PROGRESS_URL, city.getBusinessProgressUrl());
			
			// Coordinates are stored as text by string concatenation, e.g. a latitude of 31.5 is
			// stored as 31.5, and getCityEntity() parses them back with Double.valueOf.
			editor.putString(CITY_MAP_LAT, city.getCityLat()+"");
			editor.putString(CITY_MAP_LONG, city.getCityLong()+"");
			
			// The boolean returned by commit() is ignored; result becomes true once the edits are
			// issued.
			editor.commit();
			result = true;
		}
		return result;
    }
    

    /**
     * 获取城市信息
     */
    public CityEntity getCityEntity() {
    	// A fresh entity is built on each call. Absent string keys read as empty, absent support
    	// flags read as true, and absent coordinates read as 0.
    	CityEntity city = new CityEntity();
    	city.setCityName(sharedPreferences.getString(CITY_NAME, ""));
    	
    	// Default city code used only when no code is saved: the GPS code if GpsFirstHelper holds
    	// a non-empty one, otherwise this literal. isEmpty() checks only GpsFirstHelper's
    	// in-memory field, so a GPS code that is only in preferences is ignored until
    	// getGpsCityCode() or init() loads it. Example: no saved code and a loaded GPS code of
    	// 1234 gives 1234.
    	String cityCode = "3401";
    	if (!gpsFirstHelper.isEmpty()) {
        	cityCode = gpsFirstHelper.getGpsCityCode();
		}
    	city.setCityCode(sharedPreferences.getString(CITY_CODE, cityCode));
    	
    	city.setCityPinYinName(sharedPreferences.getString(CITY_PIN_YIN_NAME, ""));
    	
    	city.set400Tel(sharedPreferences.getString(CITY_400_TEL, ""));
    	
    	city.setServicePricePercent(sharedPreferences.getString(CITY_TRANSFER_PRICE_PERCENT, ""));
    	
    	city.setLoanServicePrice(sharedPreferences.getString(CITY_LOAN_PRICE, ""));
    	city.setAgencyServicePrice(sharedPreferences.getString(CITY_AGENCY_PRICE, ""));
    	city.setCityServicePrice(sharedPreferences.getString(CITY_TRANSFER_PRICE, ""));
    	
    	city.setAGradeServicePrice(sharedPreferences.getString(CITY_A_GRADE_PRICE, ""));
    	city.setAGradeTotalPrice(sharedPreferences.getString(CITY_A_GRADE_TOTAL_PRICE, ""));
    	city.setBGradeServicePrice(sharedPreferences.getString(CITY_B_GRADE_PRICE, ""));
    	city.setBGradeTotalPrice(sharedPreferences.getString(CITY_B_GRADE_TOTAL_PRICE, ""));
    	
    	// Missing flags default to true, so a city that was never saved reports every service as
    	// supported.
    	city.setIsSupportDownPayment(sharedPreferences.getBoolean(CITY_DOWN_PAYMENT_SUPPORT, true));
    	city.setIsSupportParkingSport(sharedPreferences.getBoolean(CITY_PARKING_SPOT_SUPPORT, true));
    	city.setIsSupportRansom(sharedPreferences.getBoolean(CITY_RANSOM_FLOOR_SUPPORT, true));
    	city.setIsSupportNewHouse(sharedPreferences.getBoolean(CITY_NEW_HOUSE_SUPPORT, true));
    	
    	city.setDownPaymentUrl(sharedPreferences.getString(CITY_DOWN_PAYMENT_URL, ""));
    	city.setParkingSpotUrl(sharedPreferences.getString(CITY_PARKING_SPOT_URL, ""));
    	city.setRansomFloorUrl(sharedPreferences.getString(CITY_RANSOM_FLOOR_URL, ""));
    	
    	
		//服务费 价格示例
    	city.setServiceExampleSavePrice(sharedPreferences.getString(CITY_EXAMPLE_SAVE_PRICE, ""));
    	city.setServiceExampleTotalPrice(sharedPreferences.getString(CITY_EXAMPLE_TOTAL_PRICE, ""));
    	
    	city.setDictionaryVersion(sharedPreferences.getString(CITY_DICTIONARY_VERSION, ""));
    	
    	city.setBusinessProgressUrl(sharedPreferences.getString(CITY_BUSINESS_PROGRESS_URL, ""));
    	
    	// An absent key parses the default "0" to 0.0; a stored value that is not a parsable
    	// number makes Double.valueOf throw NumberFormatException.
    	city.setCityLat(Double.valueOf(sharedPreferences.getString(CITY_MAP_LAT, "0")));
    	city.setCityLong(Double.valueOf(sharedPreferences.getString(CITY_MAP_LONG, "0")));
    	
    	return city;
    }

    /**
     * 获取城市编码
     */
    public String getCityCode() {
    	// The whole entity is rebuilt to read one field, so each call reads every key and applies
    	// the GPS default.
    	return getCityEntity().getCityCode();
    }
    
    
}
