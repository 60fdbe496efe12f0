/*
 * Serializable holder for one entry's display data: a building id and a number as ints, plus group
 * title, logo link, area, building name, contact number and link as strings. Values are read and
 * written only through plain getters and setters with no checks. Strings start empty and the ints
 * start at 0.
 */
package cn.caldetro.entity;

import java.io.Serializable;

/**
 * 开发商实体
 *
 */
public class CustomersEntity implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable as long as the field layout
	 * remains compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int mBuildingId;
	
	private int mNumber;
	
	private String mGroupTitle = "";
	
	private String mLogoUrl = "";
	
	private String mArea = "";
	
	private String mBuildingName = "";
	
	private String m400Phone  = "";
	
	private String mUrl = "";
	
	public CustomersEntity(){
		super();
	}
	
	
	
	public int getBuildingId() {
		return mBuildingId;
	}



	public void setBuildingId(int mBuildingId) {
		this.mBuildingId = mBuildingId;
	}



	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}

	public String getGroupTitle() {
		return mGroupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.mGroupTitle = groupTitle;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.mLogoUrl = logoUrl;
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String area) {
		this.mArea = area;
	}

	public String getBuildingName() {
		return mBuildingName;
	}

	public void setBuildingName(String mBuildingName) {
		this.mBuildingName = mBuildingName;
	}

	public String get400Phone() {
		return m400Phone;
	}

	public void set400Phone(String str400Phone) {
		this.m400Phone = str400Phone;
	}



	public String getUrl() {
		return mUrl;
	}



	public void setUrl(String url) {
		this.mUrl = url;
	}


}
