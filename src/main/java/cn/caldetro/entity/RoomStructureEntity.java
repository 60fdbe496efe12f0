/*
 * Serializable holder for one room layout. It stores a cover, id, name, area, orientation, sell
 * state with its colour, and a list of labels. The text fields start as "" and the label list
 * starts empty. addRoomLabel appends to that list, getRoomLabel returns the live list, and
 * setRoomLabel replaces it.
 */
package cn.caldetro.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomStructureEntity implements Serializable {

	private String mRoomStructureCover = "";
	private String mRoomStructureId = "";
	private String mRoomStructureName = "";
	private String mRoomStructureArea = "";
	private String mRoomStructureOrentation = "";
	/**
	 * Declared as ArrayList, which is Serializable, so the entity can go through Java
	 * serialization together with its String labels.
	 */
	private ArrayList<String> mRoomLabelList = new ArrayList<String>();
	private String mRoomSellState = "";
	/**
	 * The sell state and its colour are set separately, and nothing links one to the other.
	 */
	private String roomSellStateColor = "";
	
	public void setRoomSellState(String sellstate){
		this.mRoomSellState = sellstate;
	}
	
	public String getRoomSellState(){
		return this.mRoomSellState;
	}
	
	public String getRoomSellStateColor() {
		return roomSellStateColor;
	}

	public void setRoomSellStateColor(String roomSellStateColor) {
		this.roomSellStateColor = roomSellStateColor;
	}

	public void addRoomLabel(String roomLabel){
		this.mRoomLabelList.add(roomLabel);
	}
	
	public String getRoomStructureCover() {
		return mRoomStructureCover;
	}
	public void setRoomStructureCover(String mRoomStructureCover) {
		this.mRoomStructureCover = mRoomStructureCover;
	}
	public String getRoomStructureId() {
		return mRoomStructureId;
	}
	public void setRoomStructureId(String mRoomStructureId) {
		this.mRoomStructureId = mRoomStructureId;
	}
	public String getRoomStructureName() {
		return mRoomStructureName;
	}
	public void setRoomStructureName(String mRoomStructureName) {
		this.mRoomStructureName = mRoomStructureName;
	}
	public String getRoomStructureArea() {
		return mRoomStructureArea;
	}
	public void setRoomStructureArea(String mRoomStructureArea) {
		this.mRoomStructureArea = mRoomStructureArea;
	}
	public String getRoomStructureOrentation() {
		return mRoomStructureOrentation;
	}
	public void setRoomStructureOrentation(String mRoomStructureOrentation) {
		this.mRoomStructureOrentation = mRoomStructureOrentation;
	}
	public ArrayList<String> getRoomLabel() {
		return mRoomLabelList;
	}
	/**
	 * The new list replaces the old one and is not copied. Passing null makes the next
	 * addRoomLabel throw NullPointerException.
	 */
	public void setRoomLabel(ArrayList<String> mRoomLabel) {
		this.mRoomLabelList = mRoomLabel;
	}
	
}
