/*
 * Base bean for a house listing: id, area, address and unit price, all held as strings that start
 * null, with no checks on their values. SecondhandBuildingEntity builds on it and declares its own
 * serialVersionUID.
 */
package cn.caldetro.entity;

import java.io.Serializable;

/**
 * Fields shared by new and second-hand houses. Serializable, because SearchEntity keeps one.
 */
public class House implements Serializable {

	/**
	 * Changing this value makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String area;
	private String address;
	private String unitPrice;

	public House() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
}
