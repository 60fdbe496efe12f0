/*
 * Holds one buy-house intent: instance code, house type, area, total price, mobile, name and area
 * code, plus description strings for the instance and area codes. It is plain get/set data with no
 * checks. The nested InstanceEntity pairs an instance code with a display name and can turn a list
 * of them into BaseDictionary key/value rows.
 */
package cn.caldetro.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre> Buy house intent entity </pre>
 * 
 */
public class BuyHouseEntity {
	/** 需求Id */
	private String instanceCode;
	/** 购房类型要求Id */
	private String houseType;
	/** 户均面积 Id */

	private String area;
	/** 总价承受力Id */
	private String priceTotal;
	/** 电话 */
	private String mobile;

	private String name;

	/**
	 * Code and description are separate fields; setting a code does not fill the matching
	 * description.
	 */
	private String areaCode;

	private String areaCodeDesc;

	private String instanceCodeDesc;

	public String getInstanceCode() {
		return instanceCode;
	}

	public void setInstanceCode(String instanceCode) {
		this.instanceCode = instanceCode;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public void setPriceTotal(String priceTotal) {
		this.priceTotal = priceTotal;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaCodeDesc() {
		return areaCodeDesc;
	}

	public void setAreaCodeDesc(String areaCodeDesc) {
		this.areaCodeDesc = areaCodeDesc;
	}

	public String getInstanceCodeDesc() {
		return instanceCodeDesc;
	}

	public void setInstanceCodeDesc(String instanceCodeDesc) {
		this.instanceCodeDesc = instanceCodeDesc;
	}

	/**
	 * Serializable, unlike the enclosing class, so it can be passed on its own.
	 */
	public static class InstanceEntity implements Serializable {

		/**
		 * A fixed id keeps the serialized form readable while the fields stay the same.
		 */
		private static final long serialVersionUID = 6835358902007541729L;
		public String instanceCode;
		public String name;

		public InstanceEntity() {
		}

		public InstanceEntity(String code, String name) {
			this.instanceCode = code;
			this.name = name;
		}

		/**
		 * Maps instanceCode to key and name to value, keeping list order; type and houseType stay
		 * null. An empty list gives an empty result, and a null list throws NullPointerException
		 * in the loop.
		 */
		public static List<BaseDictionary> convert(List<InstanceEntity> entity) {
			List<BaseDictionary> bds = new ArrayList<BaseDictionary>();
			for (InstanceEntity ie : entity) {
				BaseDictionary bd = new BaseDictionary(ie.instanceCode, ie.name);
				bds.add(bd);
			}
			return bds;
		}
	}

}
