/*
 * Serializable data holder for one listing's detail page: ids, share and transaction URLs, map
 * coordinates, prices, layout, location names, description, contact fields, a pulled-off-shelf
 * flag and three string lists. Every scalar is kept as the string or number it was given, with no
 * parsing or validation, so prices, areas and coordinates reach callers exactly as they were set.
 * The tag, subway and identification lists start as empty ArrayLists, and their getters hand out
 * the live list, so callers that change a returned list change this entity too.
 */
package cn.caldetro.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondHandDetailEntity implements Serializable {
	private String mHouseId = "";
	private String mCommunityId = "";
	private String mShareUrl = "";
	public void setShareUrl(String shareurl){
		mShareUrl = shareurl;
	}
	public String getShareUrl(){
		return mShareUrl;
	}
	
	/**
	 * Latitude is kept as a string, as is longitude below; nothing here converts it to a number or
	 * checks its range.
	 */
	private String mMapLat = "";
	public void setMapLat(String maplat){
		mMapLat = maplat;
	}
	public String getMapLat(){
		return mMapLat;
	}
	
	private String mMapLong = "";
	public void setMapLong(String maplong){
		mMapLong = maplong;
	}
	public String getMapLong(){
		return mMapLong;
	}
	
	private String mCoverUrl = "";
	/**
	 * Defaults to 0, unlike the -1 used for counts in the cover entity; nothing here ties it to
	 * any list of pictures.
	 */
	private int mPictureCounter = 0;
	private String mName = "";
	private ArrayList<String> mTagList = new ArrayList<String>();
	
	private String mAddTime = "";
	private String mSerialNumber = "";
	/**
	 * The total price, unit price and first payment are all plain strings, so no arithmetic or
	 * formatting is applied to them in this class.
	 */
	private String mPriceTotal = "";
	private String mHouseType = "";
	private String mHouseArea = "";
	private String mPrice = "";
	private String mYMonth = "";
	private String mFirstPayMent = "";
	private String mDirection = "";
	private String mBuildYear = "";
	private String mFloor = "";
	private String mDecoration = "";
	private ArrayList<String> mSubwayList = new ArrayList<String>();
	
	private ArrayList<String> mIdentificationList = new ArrayList<String>();
	
	/**
	 * Appends to whatever list is current, including one passed to setIdentificationList; a
	 * duplicate string is added again, and if that list was set to null this call throws
	 * NullPointerException.
	 */
	public void addIdentification(String identification){
		mIdentificationList.add(identification);
	}
	
	/**
	 * Area code and name are set separately, and so are the district code and name below; nothing
	 * here keeps each pair in step.
	 */
	private String mAreaCode = "";
	private String mAreaName = "";
	private String mCommunityName = "";
	private String mAddressName = "";
	private String mDetailDesc = "";
	private int mCommunityRecommendCount = 0;
	
	//地产交易网URL
	private String mTransactionUrl = "";
	private String mTel400 = "";
	
	/**
	 * Reads a field declared further down; field initializers run at construction whatever their
	 * place in the class, so an unset instance returns false.
	 */
	public boolean getIsPullOffShelf(){
		return mIsPullOffShelf;
	}
	
	public void setIsPullOffShelf(boolean IsPullOffShelf){
		mIsPullOffShelf = IsPullOffShelf;
	}
	
	private boolean mIsPullOffShelf = false;
	
	//业主的手机所返回的 VoIP账号
	private String mLandLordVoip = "";
	
	private String mDistrictName = "";
	private String mDistrictCode = "";
	
	public void setDistrictName(String districtname){
		mDistrictName = districtname;
	}
	
	public String getDistrictName(){
		return mDistrictName;
	}
	
	public void setDistrictCode(String code){
		mDistrictCode = code;
	}
	
	public String getDistrictCode(){
		return mDistrictCode;
	}
	
	public String getHouseId() {
		return mHouseId;
	}
	public void setHouseId(String mHouseId) {
		this.mHouseId = mHouseId;
	}
	public String getCommunityId() {
		return mCommunityId;
	}
	public void setCommunityId(String mCommunityId) {
		this.mCommunityId = mCommunityId;
	}
	public String getCoverUrl() {
		return mCoverUrl;
	}
	public void setCoverUrl(String mCoverUrl) {
		this.mCoverUrl = mCoverUrl;
	}
	public int getPictureCounter() {
		return mPictureCounter;
	}
	public void setPictureCounter(int mPictureCounter) {
		this.mPictureCounter = mPictureCounter;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	/**
	 * Returns the live list, not a copy, so adding to or clearing it changes this entity.
	 */
	public ArrayList<String> getTagList() {
		return mTagList;
	}
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up here; passing null makes getTagList return null.
	 */
	public void setTagList(ArrayList<String> mTagList) {
		this.mTagList = mTagList;
	}
	public String getAddTime() {
		return mAddTime;
	}
	public void setAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}
	public String getSerialNumber() {
		return mSerialNumber;
	}
	public void setSerialNumber(String mSerialNumber) {
		this.mSerialNumber = mSerialNumber;
	}
	public String getPriceTotal() {
		return mPriceTotal;
	}
	public void setPriceTotal(String mPriceTotal) {
		this.mPriceTotal = mPriceTotal;
	}
	public String getHouseType() {
		return mHouseType;
	}
	public void setHouseType(String mHouseType) {
		this.mHouseType = mHouseType;
	}
	public String getHouseArea() {
		return mHouseArea;
	}
	public void setHouseArea(String mHouseArea) {
		this.mHouseArea = mHouseArea;
	}
	public String getPrice() {
		return mPrice;
	}
	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getYMonth() {
		return mYMonth;
	}
	public void setYMonth(String mYMonth) {
		this.mYMonth = mYMonth;
	}
	public String getFirstPayMent() {
		return mFirstPayMent;
	}
	public void setFirstPayMent(String mFirstPayMent) {
		this.mFirstPayMent = mFirstPayMent;
	}
	public String getDirection() {
		return mDirection;
	}
	public void setDirection(String mDirection) {
		this.mDirection = mDirection;
	}
	public String getBuildYear() {
		return mBuildYear;
	}
	public void setBuildYear(String mBuildYear) {
		this.mBuildYear = mBuildYear;
	}
	public String getFloor() {
		return mFloor;
	}
	public void setFloor(String mFloor) {
		this.mFloor = mFloor;
	}
	public String getDecoration() {
		return mDecoration;
	}
	public void setDecoration(String mDecoration) {
		this.mDecoration = mDecoration;
	}
	public ArrayList<String> getSubwayList() {
		return mSubwayList;
	}
	/**
	 * Same sharing rule as setTagList: the given list becomes the one getSubwayList returns.
	 */
	public void setSubwayList(ArrayList<String> mSubwayList) {
		this.mSubwayList = mSubwayList;
	}
	public ArrayList<String> getIdentificationList() {
		return mIdentificationList;
	}
	/**
	 * After this call, addIdentification appends into the list passed here, so the caller sees
	 * those additions in its own list.
	 */
	public void setIdentificationList(ArrayList<String> mIdentificationList) {
		this.mIdentificationList = mIdentificationList;
	}
	public String getAreaCode() {
		return mAreaCode;
	}
	public void setAreaCode(String mAreaCode) {
		this.mAreaCode = mAreaCode;
	}
	public String getAreaName() {
		return mAreaName;
	}
	public void setAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}
	public String getCommunityName() {
		return mCommunityName;
	}
	public void setCommunityName(String mCommunityName) {
		this.mCommunityName = mCommunityName;
	}
	public String getAddressName() {
		return mAddressName;
	}
	public void setAddressName(String mAddressName) {
		this.mAddressName = mAddressName;
	}
	public String getDetailDesc() {
		return mDetailDesc;
	}
	public void setDetailDesc(String mDetailDesc) {
		this.mDetailDesc = mDetailDesc;
	}
	public int getCommunityRecommendCount() {
		return mCommunityRecommendCount;
	}
	public void setCommunityRecommendCount(int mCommunityRecommendCount) {
		this.mCommunityRecommendCount = mCommunityRecommendCount;
	}
	public String getTransactionUrl() {
		return mTransactionUrl;
	}
	public void setTransactionUrl(String mTransactionUrl) {
		this.mTransactionUrl = mTransactionUrl;
	}
	public String getTel400() {
		return mTel400;
	}
	public void setTel400(String mTel400) {
		this.mTel400 = mTel400;
	}
	public String getLandLordVoip() {
		return mLandLordVoip;
	}
	public void setLandLordVoip(String mLandLordVoip) {
		this.mLandLordVoip = mLandLordVoip;
	}
	
	

	
}
