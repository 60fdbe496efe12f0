/*
 * Holds the detail view of one new building as many independent text fields plus two lists. Each
 * field is filled and read only through its own setter and getter, and no value is derived from
 * another. Every string starts as "" and both lists start empty, so getters return non-null values
 * unless a setter was called with null. Counts, prices, times and map coordinates are all stored
 * as text, and callers parse them as needed.
 */
package cn.caldetro.entity;

import java.util.ArrayList;
import java.util.List;

public class NewBuildingDetailEntity {
	private String descShort = "";
	
	private String deviveryTime = "";
	
	/**
	 * Counts such as mConverNum, mOrderInfomationNum, mHotRoomStructureNum, mCommentNum and
	 * mQuestionAndAnswerNum are strings, and an unset one is "". Passing that value to
	 * Integer.parseInt throws NumberFormatException, so a caller that parses must check for empty
	 * first.
	 */
	private String mCoverUrl = "";
	private String mConverNum = "";
	
	private String mNewBuildingName = "";
	private String mNewBuildingFeature = "";
	private String mPublishTime = "";
	private String mAveragePrice = "";
	private String mLowestPrice = "";
	private String mSellState = "";
	private String mOpenningTime = "";
	private String mDiscount = "";
	private String mDistrict = "";
	private String mAddress = "";
	
	private String mLatestDynamicContent = "";
	private String mLatestDynamicTime = "";
	
	private String mOrderInfomationNum = "";
	private String mLookHouseLineContent = "";
	private String mLookHouseLineTime = "";
	
	private String mBuyHouseDiscount = "";
	private String mBuyHouseDiscountTime = "";
	
	/**
	 * Both lists start empty and their getters return the live list, so changes a caller makes to
	 * the returned list change this entity. mHotRoomStructureNum is set separately and is not kept
	 * equal to the list size.
	 */
	private ArrayList<RoomStructureEntity> mHotRoomStructureList = new ArrayList<RoomStructureEntity>();
	private List<String> mTags = new ArrayList<String>();
	private String mHotRoomStructureNum = "";
	
	private String mWellComment = "";
	private String mBadComment = "";
	private String mCommentNum = "";
	
	private String mNewBuildingConcept = "";
	
	private String mQuestionAndAnswerNum = "";
	
	private String mCommunity = "";//小区
	
	private String mGroupId = "";
	private String mShareWebUrl = "";
 	
	private String mTel400 = "";
	/**
	 * Latitude and longitude are kept as strings and must be parsed, for example with
	 * Double.parseDouble, before any numeric use; "" means not set.
	 */
	private String mMapLat = "";
	private String mMapLong = "";
	
	private String mAreaCode = "";
	private String mInstanceCode = "";
	
	//cps参数
	private String cpsId = "";
	/**
	 * All cps values are independent strings with "" as the unset state; nothing here checks
	 * cpsEndTime, cpsDiscount or cpsSubsidy against each other.
	 */
	private String cpsEndTime = "";
	private String cpsDiscount = "";
	private String cpsSubsidy = "";
	private String cpsReadUrl = "";
	
	public void setAreaCode(String areaCode){
		mAreaCode = areaCode;
	}
	
	public String getAreaCode(){
		return mAreaCode;
	}
	
	public void setInstanceCode(String instanceCode){
		mInstanceCode = instanceCode;
	}
	
	public String getInstanceCode(){
		return mInstanceCode;
	}
	
	public void setMapLat(String mapLat){
		mMapLat = mapLat;
	}
	
	public String getMapLat(){
		return mMapLat;
	}
	
	public void setMapLong(String mapLong){
		mMapLong = mapLong;
	}
	
	public String getMapLong(){
		return mMapLong;
	}
	
	public void setGroupId(String groupId){
		mGroupId = groupId;
	}
	
	public String getGroupId(){
		return mGroupId;
	}
	
	public void setTel400(String tel400){
		mTel400 = tel400;
	}
	
	public String getTel400(){
		return mTel400;
	}
	
	public void setShareWebUrl(String shareWebUrl){
		mShareWebUrl = shareWebUrl;
	}
	
	public String getShareWebUrl(){
		return mShareWebUrl;
	}
	
	/**
	 * Reads and writes mCommunity even though the accessor names say CommunityName, so search for
	 * this pair when looking for the community field.
	 */
	public void setCommunityName(String community){
		mCommunity = community;
	}
	
	public String getCommunityName(){
		return mCommunity;
	}
	
	public String getCoverUrl() {
		return mCoverUrl;
	}
	public void setCoverUrl(String mCoverUrl) {
		this.mCoverUrl = mCoverUrl;
	}
	public String getConverNum() {
		return mConverNum;
	}
	public void setConverNum(String mConverNum) {
		this.mConverNum = mConverNum;
	}
	public String getNewBuildingName() {
		return mNewBuildingName;
	}
	public void setNewBuildingName(String mNewBuildingName) {
		this.mNewBuildingName = mNewBuildingName;
	}
	public String getNewBuildingFeature() {
		return mNewBuildingFeature;
	}
	public void setNewBuildingFeature(String mNewBuildingFeature) {
		this.mNewBuildingFeature = mNewBuildingFeature;
	}
	public String getPublishTime() {
		return mPublishTime;
	}
	public void setPublishTime(String mPublishTime) {
		this.mPublishTime = mPublishTime;
	}
	public String getAveragePrice() {
		return mAveragePrice;
	}
	public void setAveragePrice(String mAveragePrice) {
		this.mAveragePrice = mAveragePrice;
	}
	public String getLowestPrice() {
		return mLowestPrice;
	}
	public void setLowestPrice(String mLowestPrice) {
		this.mLowestPrice = mLowestPrice;
	}
	public String getSellState() {
		return mSellState;
	}
	public void setSellState(String mSellState) {
		this.mSellState = mSellState;
	}
	public String getOpenningTime() {
		return mOpenningTime;
	}
	public void setOpenningTime(String mOpenningTime) {
		this.mOpenningTime = mOpenningTime;
	}
	public String getDiscount() {
		return mDiscount;
	}
	public void setDiscount(String mDiscount) {
		this.mDiscount = mDiscount;
	}
	
	
	public String getDistrict() {
		return mDistrict;
	}
	public void setDistrict(String mDistrict) {
		this.mDistrict = mDistrict;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getLatestDynamicContent() {
		return mLatestDynamicContent;
	}
	public void setLatestDynamicContent(String mLatestDynamicContent) {
		this.mLatestDynamicContent = mLatestDynamicContent;
	}
	public String getLatestDynamicTime() {
		return mLatestDynamicTime;
	}
	public void setLatestDynamicTime(String mLatestDynamicTime) {
		this.mLatestDynamicTime = mLatestDynamicTime;
	}
	public String getOrderInfomationNum() {
		return mOrderInfomationNum;
	}
	public void setOrderInfomationNum(String mOrderInfomationNum) {
		this.mOrderInfomationNum = mOrderInfomationNum;
	}
	
	public String getLookHouseLineContent() {
		return mLookHouseLineContent;
	}
	public void setLookHouseLineContent(String mLookHouseLineContent) {
		this.mLookHouseLineContent = mLookHouseLineContent;
	}
	public String getLookHouseLineTime() {
		return mLookHouseLineTime;
	}
	public void setLookHouseLineTime(String mLookHouseLineTime) {
		this.mLookHouseLineTime = mLookHouseLineTime;
	}
	public String getBuyHouseDiscount() {
		return mBuyHouseDiscount;
	}
	public void setBuyHouseDiscount(String mBuyHouseDiscount) {
		this.mBuyHouseDiscount = mBuyHouseDiscount;
	}
	public String getBuyHouseDiscountTime() {
		return mBuyHouseDiscountTime;
	}
	public void setBuyHouseDiscountTime(String mBuyHouseDiscountTime) {
		this.mBuyHouseDiscountTime = mBuyHouseDiscountTime;
	}
	public ArrayList<RoomStructureEntity> getHotRoomStructureList() {
		return mHotRoomStructureList;
	}
	public void setHotRoomStructureList(
			ArrayList<RoomStructureEntity> mHotRoomStructureList) {
		// addHotRoomStructure appends to whatever list is set here. Passing null makes the next
		// add throw NullPointerException, and the passed list is shared with the caller, not
		// copied.
		this.mHotRoomStructureList = mHotRoomStructureList;
	}
	
	public void addHotRoomStructure(RoomStructureEntity roomStructureEntity){
		this.mHotRoomStructureList.add(roomStructureEntity);
	}
	
	public String getHotRoomStructureNum() {
		return mHotRoomStructureNum;
	}
	public void setHotRoomStructureNum(String mHotRoomStructureNum) {
		this.mHotRoomStructureNum = mHotRoomStructureNum;
	}
	public String getWellComment() {
		return mWellComment;
	}
	public void setWellComment(String mWellComment) {
		this.mWellComment = mWellComment;
	}
	public String getBadComment() {
		return mBadComment;
	}
	public void setBadComment(String mBadComment) {
		this.mBadComment = mBadComment;
	}
	public String getCommentNum() {
		return mCommentNum;
	}
	public void setCommentNum(String mCommentNum) {
		this.mCommentNum = mCommentNum;
	}
	public String getNewBuildingConcept() {
		return mNewBuildingConcept;
	}
	public void setNewBuildingConcept(String mNewBuildingConcept) {
		this.mNewBuildingConcept = mNewBuildingConcept;
	}
	public String getQuestionAndAnswerNum() {
		return mQuestionAndAnswerNum;
	}
	public void setQuestionAndAnswerNum(String mQuestionAndAnswerNum) {
		this.mQuestionAndAnswerNum = mQuestionAndAnswerNum;
	}
	
	public List<String> getTags() {
		return mTags;
	}
	public void addTag(String tag){
		this.mTags.add(tag);
	}
	/**
	 * addTag appends to the list given here. Any List implementation is accepted, so an
	 * unmodifiable list makes addTag throw UnsupportedOperationException, and null makes it throw
	 * NullPointerException.
	 */
	public void setTags(List<String> tags) {
		this.mTags = tags;
	}
	
	public String getDescShort() {
		return descShort;
	}

	public void setDescShort(String descShort) {
		this.descShort = descShort;
	}

	public String getDeviveryTime() {
		return deviveryTime;
	}

	public void setDeviveryTime(String deviveryTime) {
		this.deviveryTime = deviveryTime;
	}

	public String getCpsId() {
		return cpsId;
	}

	public void setCpsId(String cpsId) {
		this.cpsId = cpsId;
	}

	public String getCpsEndTime() {
		return cpsEndTime;
	}

	public void setCpsEndTime(String cpsEndTime) {
		this.cpsEndTime = cpsEndTime;
	}

	public String getCpsDiscount() {
		return cpsDiscount;
	}

	public void setCpsDiscount(String cpsDiscount) {
		this.cpsDiscount = cpsDiscount;
	}

	public String getCpsSubsidy() {
		return cpsSubsidy;
	}

	public void setCpsSubsidy(String cpsSubsidy) {
		this.cpsSubsidy = cpsSubsidy;
	}

	public String getCpsReadUrl() {
		return cpsReadUrl;
	}

	public void setCpsReadUrl(String cpsReadUrl) {
		this.cpsReadUrl = cpsReadUrl;
	}
	
}
