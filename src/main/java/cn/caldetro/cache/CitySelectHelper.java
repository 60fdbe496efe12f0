/*
 * Keeps per-city bookkeeping for dictionary downloads: the last saved dictionary version for each
 * city, the list of city codes whose dictionaries were downloaded, and a manual city-selection
 * flag, all in CityCache's preferences. Keys that depend on the city use CityCache.getCityCode()
 * at call time, so changing the saved city changes which version is read. State is static, and
 * getInstance() rebuilds the DAOs and the CityCache on every call.
 */
package cn.caldetro.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.db.SearchHistoryDao;
import cn.caldetro.entity.BaseDictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市选择帮助类
 */
public class CitySelectHelper {
	
	/** 手动选择 城市 */
	public static final String MANUALLY_SELECT_CITY = "manually_select_city";	
	
	/**
	 * Suffix added to a city code to form the version key; city code 1234 reads and writes
	 * 1234_dic_version.
	 */
	public static final String CURRENT_CITY_DIC_VERSION = "_dic_version";
	
	
	private static Context mContext;
	
	private static HouseFilterDao houseDao;
	private static SearchHistoryDao searchDao;
	
	private static CityCache cityCache;
	private static SharedPreferences citySharePre;
	
	private static CitySelectHelper sInstance = new CitySelectHelper();
	
	private CitySelectHelper() {
	}
	
	/**
	 * Returns the same instance every time but re-runs init(), which replaces the static DAOs,
	 * CityCache and preferences reference for every holder of the instance.
	 */
	public static CitySelectHelper getInstance(Context context) {
		mContext = context.getApplicationContext();
		init(mContext);
		return sInstance;
	}
	
	private static void init(Context context) {
		houseDao = new HouseFilterDao(context);
		searchDao = new SearchHistoryDao(context);
		
		cityCache = new CityCache(context);
		citySharePre = cityCache.getCitySharedPreferences();
	}
	
	public CityCache getCityCache() {
		return cityCache;
	}
	
	/**
	 * 是否需要下载字典文件
	 */
	public boolean isNeedDownDictionary(String dicVersion) {
		String curCityVersion =  getLastCurrentDicVersion();
		// True whenever the versions differ, including when no version has been saved yet (empty
		// string) or dicVersion is null.
		return !curCityVersion.equals(dicVersion);
	}
	

	/**
	 *	保存当前城市字典版本号
	 */
	public void saveDictionaryVersion(String version) {
		SharedPreferences.Editor editor = citySharePre.edit();
		String cityCode = cityCache.getCityCode();
		// A null version is skipped, leaving any earlier version for this city in place.
		if(version!=null)
		{
			editor.putString(cityCode + CURRENT_CITY_DIC_VERSION, version);
			editor.commit();
		}
	}
	
	/**
	 *	获取当前城市上次成功保存的字典版本号
	 */
	public String getLastCurrentDicVersion()
	{
		String cityCode = cityCache.getCityCode();
		return citySharePre.getString(cityCode + CURRENT_CITY_DIC_VERSION, "");
	}
	
	
	/**
	 * 是否手动选择城市
	 * */
	public boolean isManuallySelectCity(){
		return citySharePre.getBoolean(MANUALLY_SELECT_CITY, false);
	}
	
	public void setManuallySelectCity(boolean isSelect){
		citySharePre.edit().putBoolean(MANUALLY_SELECT_CITY, isSelect).commit();
	}
	
	/**
	 * 判断指定城市有没有下载过字典文件
	 */
	public boolean isHasDownList(String cityCode) {
		List<String> citys = getCityCodes();
		return citys.contains(cityCode);
	}
	
	/**
	 * 判断选择城市有没有下载过字典文件
	 */
	public boolean isHasDownList() {
		return isHasDownList(cityCache.getCityCode());
	}
	
	/**
	 * 判断数据库中有没有当前城市的字典数据
	 */
	public boolean isHasDictionary() {
		List<BaseDictionary> dics = houseDao.findAll(cityCache.getCityCode());
		return dics.size() > 0;
	}
	
	/**
	 * 增加下载过字典文件的城市编号
	 */
	public void addCityCode(String cityCode) {
		// Read-modify-write of the whole stored list: a code already present is not added twice,
		// then the list is joined with "|" and stored, e.g. [a, b] plus c gives a|b|c.
		List<String> citys = getCityCodes();
		if (!citys.contains(cityCode)) {
			citys.add(cityCode);
		}
		
		StringBuilder sb = new StringBuilder();
		for (String city : citys) {
			sb.append(city);
			sb.append("|");
		}
		
		// An empty list skips the trim and is stored as an empty string.
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1); //remove last "|"
		}
		citySharePre.edit().putString(DictionaryHelper.DICTIONARY_CITYS, sb.toString()).commit();
	}
	
	/**
	 * 删除下载过字典文件的城市编号
	 */
	public void removeCityCode(String cityCode) {
		List<String> citys = getCityCodes();
		if (citys.contains(cityCode)) {
			// List.remove(Object) drops only the first match; addCityCode never adds a duplicate,
			// so one call removes the code it added.
			citys.remove(cityCode);
		}
		
		StringBuilder sb = new StringBuilder();
		for (String city : citys) {
			sb.append(city);
			sb.append("|");
		}
		
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1); //remove last "|"
		}
		
		citySharePre.edit().putString(DictionaryHelper.DICTIONARY_CITYS, sb.toString()).commit();
	}
	
	/**
	 * 下载过字典文件城市编号列表
	 * 
	 * 城市编号之间使用"|"间隔
	 */
	public List<String> getCityCodes() {
		// An empty or missing value yields an empty list. The result is a new ArrayList, not the
		// fixed-size Arrays.asList view, so addCityCode and removeCityCode can change it.
		String citys = citySharePre.getString(DictionaryHelper.DICTIONARY_CITYS, "");
		String[] cityArray = null;
		if (!TextUtils.isEmpty(citys)) {
			cityArray = citys.split("\\|");
		}
		List<String> cityList = new ArrayList<>();
		if (cityArray != null && cityArray.length > 0) {
			cityList.addAll(Arrays.asList(cityArray));
		}
		return cityList;
	}
	
	
	public void clearHouseDaoByCity() {
		houseDao.clearAllByCity();
	}
	
	public void clearHouseDao() {
		houseDao.clearAll();
	}
	
	public void clearSearchHistory() {
		searchDao.clearAll();
	}
}
