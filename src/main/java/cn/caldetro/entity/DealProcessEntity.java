/*
 * Serializable step of a deal's process: id, name, time and user name as strings, plus a status
 * held in one int. Each status setter overwrites the same field, so a step is in at most one
 * state, and a new step is in none until a setter runs. compareTo orders steps by id, and clone
 * copies every field into a new instance.
 */
package cn.caldetro.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 成交单流程实体
 * 
 * 
 */

public class DealProcessEntity implements Serializable, Comparable<DealProcessEntity> {

	private static final long serialVersionUID = 1L;

	private String id = "";

	private String name = "";

	private String time = "";

	private String userName = "";
	
	public static final int STATUS_FINISH = 1;
	
	public static final int STATUS_UNDERWAR = 2;
	
	public static final int STATUS_WAIT = 4;
	
    /**
     * Holds one of the status constants, or 0 before any status setter is called. The constants
     * are compared with ==, not tested as bit masks.
     */
    private int flags;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public void setFinish(){
		this.flags = STATUS_FINISH;
	}

	public void setUnderway(){
		this.flags = STATUS_UNDERWAR;
	}
	
	public void setWait(){
		this.flags = STATUS_WAIT;
	}
	
	
	public boolean isFinish(){
		return flags == STATUS_FINISH;
	}
	
	public boolean isUnderway(){
		return flags == STATUS_UNDERWAR;
	}
	
	public boolean isWait(){
		return flags == STATUS_WAIT;
	}
	
	@Override
	protected DealProcessEntity clone() {
		DealProcessEntity entity = new DealProcessEntity();
		entity.id = new String(id);
		entity.name = new String(name);
		entity.time = new String(time);
		entity.userName = new String(userName);
		entity.flags = this.flags ;
		return entity ;
	}

	@Override
	public int compareTo(DealProcessEntity another) {
		int value = 0 ;
		// Compares numerically when both ids are non-empty, so "9" sorts before "10". Otherwise it
		// falls back to plain string order.
		if(!TextUtils.isEmpty(id) && another != null && !TextUtils.isEmpty(another.getId())){
			int selfId = Integer.parseInt(id);
			int anotherId = Integer.parseInt(another.getId());
			value = selfId - anotherId ;
		}else{
			value = id.compareTo(another.getId()) ;
		}
		
		return value ;
	}
}
