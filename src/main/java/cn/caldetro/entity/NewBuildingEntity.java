/*
 * Extends House with display fields for a new building listing. The building status is stored as a
 * readable label rather than the code passed in. setBuildingStatus looks the code up in a static
 * table that the first constructor call fills. The other fields are plain pass-through strings
 * that start as null.
 */
package cn.caldetro.entity;

import java.util.HashMap;
import java.util.Map;

public class NewBuildingEntity extends House {
	/**
	 * Shared by all instances and created lazily in the constructor. Any instance has run its
	 * constructor, so the table is filled before setBuildingStatus can be called on it.
	 */
	private static Map<String, String> statusMap;

	private String mBuildingBehave;
	private String mBuildingLogo;
	private String mBuildingName;
	private String mBuildingStatus;
	private String mBuildingYouHui;
	private String mWebUrl;
	private String mBuildingShowing;
	private String mBuildingCpsPrice;
	private String mBuildingCps;

	public NewBuildingEntity() {
		if (statusMap == null) {
			statusMap = new HashMap<String, String>();
			statusMap.put("1", "未开盘");
			statusMap.put("2", "在售");
			statusMap.put("3", "尾盘");
			statusMap.put("4", "售罄");
		}
	}
	
	public void setBuildingCpsPrice(String price){
		mBuildingCpsPrice = price;
	}	
	
	public String getBuildingCpsPrice(){
		return mBuildingCpsPrice;
	}
	
	public void setBuildingCps(String buildingCps){
		mBuildingCps = buildingCps;
	}
	
	public String getBuildingCps(){
		return mBuildingCps;
	}

	public String getBuildingName() {
		return mBuildingName;
	}

	public void setBuildingName(String mBuildingName) {
		this.mBuildingName = mBuildingName;
	}

	public String getBuildingStatus() {
		return mBuildingStatus;
	}

	public void setBuildingStatus(String mBuildingStatus) {
		// Stores the label, not the code, so getBuildingStatus returns text. For example, "2"
		// stores 在售. Any code outside "1" to "4", including null, stores null, because HashMap.get
		// returns null for a missing key.
		this.mBuildingStatus = statusMap.get(mBuildingStatus);
	}

	public String getBuildingBehave() {
		return mBuildingBehave;
	}

	public void setBuildingBehave(String mBuildingBehave) {
		this.mBuildingBehave = mBuildingBehave;
	}

	public String getBuildingYouHui() {
		return mBuildingYouHui;
	}

	public void setBuildingYouHui(String mBuildingYouHui) {
		this.mBuildingYouHui = mBuildingYouHui;
	}

	public String getBuildingLogo() {
		return mBuildingLogo;
	}

	public void setBuildingLogo(String mBuildingLogo) {
		this.mBuildingLogo = mBuildingLogo;
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	public void setWebUrl(String mWebUrl) {
		this.mWebUrl = mWebUrl;
	}

	public String getBuildingShowing() {
		return mBuildingShowing;
	}

	public void setBuildingShowing(String mBuildingShowing) {
		this.mBuildingShowing = mBuildingShowing;
	}

}
