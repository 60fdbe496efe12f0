/*
 * Extends House with the fields of a second-hand listing: community, layout, floor, price,
 * picture, link and serial number, all held as strings that start null. It adds an off-shelf flag,
 * a label list that starts empty and grows through addLabel, and a follow state derived from
 * houseStarId instead of being stored as a flag.
 */
package cn.caldetro.entity;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 二手房源
 */
public class SecondhandBuildingEntity extends House {

	/**
	 * Declared again because this class adds serialized fields of its own; changing it breaks
	 * objects serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String areaCode;
	private String communityId;
	private String communityName;
	private String decoration;
	private String direction;
	/**
	 * Held as text, unlike the int distance in MapAroundEntity, so no arithmetic is done on it
	 * here.
	 */
	private String distance;
	private String floor;
	/**
	 * Separate from House's own area field; setting one leaves the other unchanged.
	 */
	private String houseArea;
	private String housePictureUrl;
	// 房源收藏ID (followId)
	private String houseStarId;
	private String houseType;
	private String hrefUrl;
	private String instanceArea;
	private String price;
	private String serialNumber;
	private String title;
	private String property;
	/**
	 * Starts false, so a listing counts as on the shelf until the flag is set.
	 */
	private boolean isPullOffShelf = false;
	/**
	 * Starts empty, never null, so it can be iterated without a null check.
	 */
	private ArrayList<String> labelList = new ArrayList<String>();

	public SecondhandBuildingEntity() {
		super();
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public String getHousePictureUrl() {
		return housePictureUrl;
	}

	public void setHousePictureUrl(String housePictureUrl) {
		this.housePictureUrl = housePictureUrl;
	}

	public String getHouseStarId() {
		return houseStarId;
	}

	public void setHouseStarId(String houseStarId) {
		this.houseStarId = houseStarId;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getHrefUrl() {
		return hrefUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}

	public String getInstanceArea() {
		return instanceArea;
	}

	public void setInstanceArea(String instanceArea) {
		this.instanceArea = instanceArea;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public boolean getIsPullOffShelf() {
		return isPullOffShelf;
	}

	public void setIsPullOffShelf(boolean isPullOffShelf) {
		this.isPullOffShelf = isPullOffShelf;
	}

	/**
	 * A house counts as followed once the server gave it a followId.
	 */
	public boolean isFollow() {
		// TextUtils.isEmpty treats null and "" alike: a fresh entity, whose houseStarId is null,
		// is not followed, and setting the id back to null or "" makes it unfollowed again.
		return !TextUtils.isEmpty(houseStarId);
	}

	/**
	 * Returns the live list, so changes made through this reference reach the entity.
	 */
	public ArrayList<String> getLabelList() {
		return labelList;
	}

	/**
	 * Appends without a duplicate check: adding the same label twice stores it twice, and a null
	 * label is accepted too.
	 */
	public void addLabel(String label) {
		labelList.add(label);
	}
}
