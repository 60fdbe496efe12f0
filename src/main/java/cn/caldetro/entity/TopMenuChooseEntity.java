/*
 * Mutable state for one top menu item: its id, text, whether a divider line shows, and whether it
 * is selected. Unlike the entities beside it, it is not Serializable.
 */
package cn.caldetro.entity;

public class TopMenuChooseEntity {
	/**
	 * Defaults to 0, so an item whose id was never set cannot be told apart from one set to 0.
	 */
	private int mMenuId = 0;
	private String mMenuContent = "";
	private boolean mIsShowDivideLine = false;
	private boolean mIsSelected = false;
	
	 /**设置功能区域ID*/
	public void setMenuId(int menuid){
		mMenuId = menuid;
	}
	/**获取功能区域ID*/
	public int getMenuId(){
		return mMenuId;
	}
	/**设置功能内容*/
	public void setMenuContent(String menucontent){
		mMenuContent = menucontent;
	}
	/**获取功能内容*/
	public String getMenuContent(){
		return mMenuContent;
	}
	/**设置是否显示分割线*/
	public void setShowDivideLine(boolean isshow){
		mIsShowDivideLine = isshow;
	}
	/**获取是否显示分割线*/
	public boolean getShowDivideLine(){
		return mIsShowDivideLine;
	}
	public boolean isIsSelected() {
		return mIsSelected;
	}
	/**
	 * Changes only this item; nothing here clears the selection of other items.
	 */
	public void setIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}
	

}
