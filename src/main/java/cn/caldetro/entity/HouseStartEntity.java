/*
 * Holds a listing id, a favorite-record id and a favorite status as strings. Each is null until
 * its setter is called, and the class only stores and returns them.
 */
package cn.caldetro.entity;

/**
 * 房源收藏实体<br>
 * 
 */
public class HouseStartEntity {

	private String mHouseId; // 房源ID

	private String mHouseStarId; // 房源收藏ID

	private String mHouseStarStatus; // 房源收藏状态


	public void setHouseId(String mHouseId) {
		this.mHouseId = mHouseId;
	}

	public String getHouseId() {
		return mHouseId;
	}

	public void setHouseStarStatus(String mStatus) {
		this.mHouseStarStatus = mStatus;
	}

	public String getHouseStarStatus() {
		return mHouseStarStatus;
	}

	public void setHouseStarId(String mHouseStarId) {
		this.mHouseStarId = mHouseStarId;
	}

	public String getHouseStarId() {
		return mHouseStarId;
	}

}
