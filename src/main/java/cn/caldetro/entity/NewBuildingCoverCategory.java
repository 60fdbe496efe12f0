/*
 * Serializable holder that groups cover entries under a category id, name and count. The count is
 * set on its own and addSecondHandCoverEntity never updates it, so it can differ from the size of
 * the list.
 */
package cn.caldetro.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewBuildingCoverCategory implements Serializable {

	private String mCategoryId = "";
	private String mCategoryName = "";
	private int mCategoryCount = 0;
	private ArrayList<SecondHandCoverEntity> mSecondHandCoverEntityList = new ArrayList<SecondHandCoverEntity>();
	
	
	public String getCategoryId() {
		return mCategoryId;
	}
	public void setCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}
	public String getCategoryName() {
		return mCategoryName;
	}
	public void setCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}
	public int getCategoryCount() {
		return mCategoryCount;
	}
	public void setCategoryCount(int mCategoryCount) {
		this.mCategoryCount = mCategoryCount;
	}
	public ArrayList<SecondHandCoverEntity> getSecondHandCoverEntityList() {
		return mSecondHandCoverEntityList;
	}
	public void setSecondHandCoverEntityList(
			ArrayList<SecondHandCoverEntity> mSecondHandCoverEntityList) {
		// addSecondHandCoverEntity appends to whatever list is set here, so passing null makes the
		// next add throw NullPointerException.
		this.mSecondHandCoverEntityList = mSecondHandCoverEntityList;
	}
	
	public void addSecondHandCoverEntity(SecondHandCoverEntity coverEntity){
		this.mSecondHandCoverEntityList.add(coverEntity);
	}
	
}
