/*
 * One main-menu option: an id, an icon resource id, a description, a MenuType and a selected flag.
 */
package cn.caldetro.entity;

/**
 * 
 * 主菜单选项实体
 *
 */
public class MenuEntity {

	// 菜单ID
	private int mMneuId;
	//菜单图标ID
	private int mMenuImgRid;
	// 菜单描述
	private String mMenuDesc;
	
	/**
	 * menuType is null and isSelected is false until set, and the setters store values without
	 * checks.
	 */
	private MenuType menuType;
	private boolean isSelected;
	
	public int getMneuId() {
		return mMneuId;
	}
	public void setMneuId(int mMneuId) {
		this.mMneuId = mMneuId;
	}
	public int getMenuImgRid() {
		return mMenuImgRid;
	}
	public void setMenuImgRid(int mMenuImgRid) {
		this.mMenuImgRid = mMenuImgRid;
	}
	public String getMenuDesc() {
		return mMenuDesc;
	}
	public void setMenuDesc(String mMenuDesc) {
		this.mMenuDesc = mMenuDesc;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * Selection is stored on this item only; nothing here clears other items when one is selected.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public MenuType getMenuType() {
		return menuType;
	}
	public void setMenuType(MenuType menuType) {
		this.menuType = menuType;
	}

	
}
