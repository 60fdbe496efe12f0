/*
 * Row of the ORMLite table search_hisTory that stores search history. Only id, keyword, count and
 * search type are mapped to columns. The other fields live only in memory, so an entity read back
 * from the database has the initializer defaults: "" for title and price, HISTORY for the kind,
 * and null for the rest.
 */
package cn.caldetro.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "search_hisTory")
public class SearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    
	/**
	 * ORMLite lets the database assign this on insert and writes it back on create, so a new,
	 * unsaved entity holds 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * NEWHOUSE and SECONDARY are the values meant for mSearchType; the field itself is a plain int
	 * and accepts any number.
	 */
	public static final int NEWHOUSE = 0;
	
	public static final int SECONDARY = 1;

	public enum SearchHistory {
		AREA, HISTORY, RECOMMEND_NEW, RECOMMEND_SECOND
	}
	
	@DatabaseField(columnName = "keyword")
	private String mKeyword = "";

	@DatabaseField(columnName = "count")
	private int mCount;
	private String mArea;
	private String mTitle = "";
	/**
	 * This field is not a column, so every row loaded from the database reads as HISTORY, whatever
	 * kind was set before saving.
	 */
	private SearchHistory mSearchHistory = SearchHistory.HISTORY;
	
	private String mBuildName;
	
	private String areaCode;
	
    private String mSearchName;
	
	//0代表新房 1代表二手
	@DatabaseField(columnName = "search_type")
	private int mSearchType;


	private String price = "";
	
	private House house;

	/**
	 * ORMLite builds each row it reads through this no-arg constructor and then sets the mapped
	 * fields.
	 */
	public SearchEntity() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String mKeyword) {
		this.mKeyword = mKeyword;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int mResult) {
		this.mCount = mResult;
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String mArea) {
		this.mArea = mArea;
	}

	public SearchHistory getSearchHistory() {
		return mSearchHistory;
	}

	public void setSearchHistory(SearchHistory mSearchHistory) {
		this.mSearchHistory = mSearchHistory;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

	/**
	 * 
	 * @return 获取搜索类型，新房/二手房
	 */
	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int mSearchType) {
		this.mSearchType = mSearchType;
	}

	/**
	 * @return 获取楼盘名字
	 */
	public String getBuildName() {
		return mBuildName;
	}

	/**
	 * @param mBuildName 楼盘名字
	 */
	public void setBuildName(String mBuildName) {
		this.mBuildName = mBuildName;
	}

	public String getSearchName() {
		return mSearchName;
	}

	public void setSearchName(String mSearchName) {
		this.mSearchName = mSearchName;
	}
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public House getHouse() {
		return house;
	}

	/**
	 * house is neither persisted nor copied, so a loaded entity has null here until a caller sets
	 * it.
	 */
	public void setHouse(House house) {
		this.house = house;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

}
