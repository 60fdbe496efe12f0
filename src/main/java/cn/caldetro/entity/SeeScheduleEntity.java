/*
 * Holds one house-viewing appointment: a phone number and a time as strings plus the second-hand
 * listing to be viewed, which stays null until setSecondEntity is called.
 */
package cn.caldetro.entity;

/**
 * 看房日程
 */
public class SeeScheduleEntity {

	private String mobile;
	private String time;
	private SecondhandBuildingEntity secondEntity;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public SecondhandBuildingEntity getSecondEntity() {
		return secondEntity;
	}

	public void setSecondEntity(SecondhandBuildingEntity secondEntity) {
		this.secondEntity = secondEntity;
	}
}
