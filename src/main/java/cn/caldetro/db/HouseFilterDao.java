/*
 * Stores BaseDictionary filter rows scoped to the city code held by CityCache. Insert prefixes the
 * row's type with that code and "_" and replaces any row with the same key, type and houseType.
 * The queries fill equality and LIKE maps and hand them to the base findAll; when no type is given
 * they fall back to type LIKE cityCode%, which keeps results inside the current city.
 * clearAllByCity deletes only the current city's rows, and clearAll deletes all of them.
 */
package cn.caldetro.db;

import android.content.Context;
import android.text.TextUtils;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.BaseDictionary;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFilterDao extends DbOperator<BaseDictionary> {
	private CityCache cityCache;
	public static final String HOUSE_NEW = "house_new";
	public static final String HOUSE_SECONDHAND = "house_secondhand";

	public HouseFilterDao(Context context) {
		super(context, BaseDictionary.class);
		cityCache = new CityCache(context);
	}

	@Override
	public int insert(BaseDictionary searchEntity) {
		int result = 0;
		try {
			// With city code "0755", type "price" becomes "0755_price". A type already starting
			// with the code is left as is, so inserting the same object again does not stack
			// prefixes.
			if (!searchEntity.type.startsWith(cityCache.getCityCode())) {
				searchEntity.type = cityCache.getCityCode() + "_" + searchEntity.type;
			}
			// Deleting the matching row first keeps at most one row per key, type and houseType;
			// result stays 0 if any step throws.
			DeleteBuilder<BaseDictionary, Integer> delete = mDdaoOpen.deleteBuilder();
			delete.where().eq("key", searchEntity.key).and().eq("type", searchEntity.type).and()
					.eq("houseType", searchEntity.houseType);
			delete.delete();
			result = mDdaoOpen.create(searchEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<BaseDictionary> findAll() {
		List<BaseDictionary> result = new ArrayList<BaseDictionary>();
		try {
			// Returns rows of every city, with no prefix filter.
			result = mDdaoOpen.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The argument is only tested for emptiness; the pattern uses the cached city code. An empty
	 * city leaves likeMaps empty, so all rows come back.
	 */
	public List<BaseDictionary> findAll(String city) {
		List<BaseDictionary> results = new ArrayList<BaseDictionary>();
		Map<String, Object> likeMaps = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(city)) {
			likeMaps.put("type", cityCache.getCityCode() + "%");
		}
		results = findAll(null, likeMaps);
		return results;
	}

	/**
	 * With city code "0755", houseType h and type "area" match houseType = h AND type =
	 * "0755_area". An empty type matches any type LIKE "0755%".
	 */
	public List<BaseDictionary> findAll(String houseType, String type) {
		List<BaseDictionary> results = new ArrayList<BaseDictionary>();
		Map<String, Object> maps = new HashMap<String, Object>();
		Map<String, Object> likeMaps = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(houseType)) {
			maps.put("houseType", houseType);
		}
		if (!TextUtils.isEmpty(type)) {
			maps.put("type", cityCache.getCityCode() + "_" + type);
		} else {
			likeMaps.put("type", cityCache.getCityCode() + "%");
		}
		results = findAll(maps, likeMaps);
		return results;
	}

	public List<BaseDictionary> findAreaAll(String type, String areaCode) {
		List<BaseDictionary> results = new ArrayList<BaseDictionary>();
		Map<String, Object> maps = new HashMap<String, Object>();
		Map<String, Object> likeMaps = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(type)) {
			maps.put("type", cityCache.getCityCode() + "_" + type);
		} else {
			likeMaps.put("type", cityCache.getCityCode() + "%");
		}
		if (!TextUtils.isEmpty(areaCode)) {
			// Prefix match on key: areaCode "12" matches keys "12" and "1203".
			likeMaps.put("key", areaCode + "%");
		}
		results = findAll(maps, likeMaps);
		return results;
	}

	public void clearAllByCity() {
		Map<String, Object> likeMaps = new HashMap<String, Object>();
		likeMaps.put("type", cityCache.getCityCode() + "%");
		clearAll(null, likeMaps);
	}

	@Override
	public boolean clearAll() {
		try {
			DeleteBuilder<BaseDictionary, Integer> delete = mDdaoOpen.deleteBuilder();
			// clear() resets the builder so delete() runs with no WHERE and empties the table;
			// true is returned even when the delete failed.
			delete.clear();
			delete.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean delete(BaseDictionary obj) {
		// Removes nothing and always reports false.
		return false;
	}
}
