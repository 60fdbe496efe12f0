/*
 * ORMLite-mapped row of table house_filter holding a key/value pair plus a type and a houseType.
 * HouseFilterDao matches on key, type and houseType. Field param has no DatabaseField annotation,
 * so it is held in memory only and never stored.
 */
package cn.caldetro.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "house_filter")
public class BaseDictionary {
	/**
	 * Assigned by the database on create.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField(columnName = "key")
	public String key = "";
	@DatabaseField(columnName = "value")
	public String value = "";
	/**
	 * After HouseFilterDao.insert this holds the city-prefixed form, e.g. "0755_price".
	 */
	@DatabaseField(columnName = "type")
	public String type;
	/**
	 * 新房,二手房
	 */
	@DatabaseField(columnName = "houseType")
	public String houseType;

	public BaseDictionary() {
	}

	public BaseDictionary(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public BaseDictionary(String key, String value, String type) {
		this(key, value);
		this.type = type;
	}

	public BaseDictionary(String key, String value, String type, String houseType) {
		this(key, value, type);
		this.houseType = houseType;
	}

	/**
	 * Builds a MoreDictionary from this row's value, the given type and 0; the row's own type
	 * field is not used.
	 */
	public MoreDictionary convertToMoreDictionary(String type) {
		MoreDictionary md = new MoreDictionary(value, type, 0);
		return md;
	}
	/**
	 * Not annotated, so it is not saved with the row.
	 */
	public String param;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
