/*
 * Holds one deal for display: contract, house, keeper and process details as strings, a sell flag,
 * and two lists of process steps. Callers can write status, but they can only read it through
 * isFinish, which compares it with the finished code.
 */
package cn.caldetro.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交单实体
 */
public class DealEntity {

	/**
	 * The status value of a finished deal; any other value is a deal still under way.
	 */
	private static final String STATUS_FINISH = "2";

	/**
	 * Every text field starts as an empty string, so its getter returns "" rather than null unless
	 * a setter is called with null.
	 */
	private String contractNumber = "";
	private String houseArea = "";
	private String houseName = "";
	private String houseStructure = "";
	private String keeper = "";
	private String name = "";
	private String processName = "";
	private String time = "";
	private String status = "";
	private boolean isSell = false;

	// 已完成的流程
	private List<DealProcessEntity> processList = new ArrayList<DealProcessEntity>();

	// 全部流程
	private List<DealProcessEntity> processAllList = new ArrayList<DealProcessEntity>();

	public DealEntity() {
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public String getHouseArea() {
		return houseArea;
	}

	public void setHouseArea(String houseArea) {
		this.houseArea = houseArea;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getHouseStructure() {
		return houseStructure;
	}

	public void setHouseStructure(String houseStructure) {
		this.houseStructure = houseStructure;
	}

	public String getKeeper() {
		return keeper;
	}

	public void setKeeper(String keeper) {
		this.keeper = keeper;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSell() {
		return isSell;
	}

	public void setSell(boolean isSell) {
		this.isSell = isSell;
	}

	public boolean isFinish() {
		// The constant comes first, so a status set to null yields false instead of throwing.
		return STATUS_FINISH.equals(status);
	}

	/**
	 * There is no setter for either list; the live list is returned, so steps are added through
	 * this reference.
	 */
	public List<DealProcessEntity> getProcessList() {
		return processList;
	}

	public List<DealProcessEntity> getProcessAllList() {
		return processAllList;
	}
}
