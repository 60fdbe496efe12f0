/*
 * ORMLite row of table info_category that pairs a category id with a name. The two-argument
 * constructor leaves id at 0, so the database generates it on insert.
 */
package cn.caldetro.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 快要资讯分类显示表
 * 
 * 
 */
@DatabaseTable(tableName = "info_category")
public class InformationCategory {

	public InformationCategory() {
		super();
	}

	public InformationCategory(int categoryId, String name) {
		super();
		this.categoryId = categoryId;
		this.name = name;
	}

	/**
	 * ID
	 */
	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * 分类项ID
	 */
	@DatabaseField(columnName = "categoryId")
	public int categoryId;

	/**
	 * 名字
	 */
	@DatabaseField(columnName = "name")
	public String name;
}
