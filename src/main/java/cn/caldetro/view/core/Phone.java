/*
 * Holds one contact phone number, normalized by DemoUtils.filterUnNumber in every constructor and
 * in setPhoneNum, with optional raw-contact and row ids, a type and a custom label. Identity rests
 * on the number alone, so sets or maps of Phone collapse entries sharing a number whatever their
 * type, label or ids.
 */
package cn.caldetro.view.core;

import cn.caldetro.view.common.utils.DemoUtils;

public class Phone {
	
	private static final long serialVersionUID = -1086069361640884784L;
	
	public static final int CUSTOM_TYPE = 0;
	
	
	public long rawContactId;
	
	// 该联系人的ID
	public long id;
	
	// 手机联系人类型 ,0：用户自定义标签，其他见手机Contacts.Phones获取
	public int type;
	
	// 手机号码
	private String phoneNum;
	
	/** 电话号码的自定义标签  **/
	public String customLabel;

	public Phone(int type, String phoneNum) {
		phoneNum = DemoUtils.filterUnNumber(phoneNum);
		this.type = type;
		this.phoneNum = phoneNum;
	}
	
	/**
	 * Both label constructors force type to CUSTOM_TYPE, so a label given this way always comes
	 * with type 0.
	 */
	public Phone(String phoneNum, String customLabel) {
		phoneNum = DemoUtils.filterUnNumber(phoneNum);
		type = Phone.CUSTOM_TYPE;
		this.phoneNum = phoneNum;
		this.customLabel = customLabel;
	}
	
	/**
	 * 获取联系人构造方法
	 * @param rawContactId
	 * @param id
	 * @param type
	 * @param phoneNum
	 */
	public Phone(long rawContactId,long id, int type, String phoneNum) {
		phoneNum = DemoUtils.filterUnNumber(phoneNum);
		this.rawContactId = rawContactId;
		this.id = id;
		this.type = type;
		this.phoneNum = phoneNum;
	}
	
	public Phone(long rawContactId,long id, String phoneNum, String customLabel) {
		phoneNum = DemoUtils.filterUnNumber(phoneNum);
		this.rawContactId = rawContactId;
		this.id = id;
		type = Phone.CUSTOM_TYPE;
		this.customLabel = customLabel;
		this.phoneNum = phoneNum;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		phoneNum = DemoUtils.filterUnNumber(phoneNum);
		this.phoneNum = phoneNum;
	}
	/**
	 * After release the number is null, so equals treats all released instances as equal.
	 */
	public void releaseResources(){
		this.phoneNum = null;
		customLabel = null;
	}
	// equals compares only the number, so the hash must not depend on type
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and seed 1 the hash is 31 + phoneNum.hashCode(), or 31 for a null number.
		result = prime * result
				+ ((phoneNum == null) ? 0 : phoneNum.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Phone other = (Phone) obj;
		if (phoneNum == null) {
			if (other.phoneNum != null)
				return false;
		} else if (!phoneNum.equals(other.phoneNum))
			return false;
		return true;
	}
	

}
