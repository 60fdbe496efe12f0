/*
 * Holds one dictionary entry along with an optional list of child entries and the index of the
 * selected child. The index is stored raw, with -1 meaning no selection, but reads go through
 * getPosition, which turns any negative value into 0. Because of that, getCheckedChildEntity
 * returns the first child when nothing is selected.
 */
package cn.caldetro.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 包含分页的列表类型
 *
 */
public class MoreDictionary extends BaseDictionary {
	private List<BaseDictionary> mDetails = null;
	private int pos;
	
	public MoreDictionary(String key, String value, String type) {
		super(key, value, type);		
	}
	
	public MoreDictionary (String value, String type, int pos) {
		this("", value, type);
		this.pos = pos;
	}
	
	public MoreDictionary(String key, String value, String typeId, int pos){
		this(key, value, typeId);
		this.pos = pos;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends BaseDictionary> T getCheckedChildEntity(){
		T t = null;
		if(mDetails != null && !mDetails.isEmpty()) {
			t = (T) mDetails.get(getPosition());
		}		
		return t == null ? (T) null : t;
	}
	
	public void resetPosition(){
		setPosition(-1);
	}

	public void setPosition(int pos) {
		this.pos = pos;
	}

	public int getPosition() {
		return pos < 0 ? 0 : pos;
	}
	
	public int getAllPosition() {
		return pos;
	}

	public boolean isHasChild() {
		return mDetails != null && !mDetails.isEmpty();
	}
	
	public List<BaseDictionary> getDetails() {
		if(mDetails == null) {
			mDetails = new ArrayList<BaseDictionary>();
		}
		return mDetails;
	}

	public void setDetails(List<BaseDictionary> details) {
		this.mDetails = details;
	}
}
