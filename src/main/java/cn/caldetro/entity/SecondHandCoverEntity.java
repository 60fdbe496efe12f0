/*
 * Serializable data holder for one cover picture: a small and a big image URL, an id, an add time,
 * and the picture's index within a total count. Each setter stores its argument as given, with no
 * checks, so null or empty strings are kept as is.
 */
package cn.caldetro.entity;

import java.io.Serializable;

public class SecondHandCoverEntity implements Serializable {
	private String mSmallCoverUrl = "";
	private String mBigCoverUrl = "";
	private String mId = "";
	/**
	 * Starts at -1 rather than 0, so an index that was never set can be told apart from a first
	 * position of 0.
	 */
	private int mIndex = -1;
	/**
	 * Also starts at -1, so an unset total differs from a real count of 0; nothing here checks
	 * that the index is below the total.
	 */
	private int mTotalCounter = -1;
	private String mAddTime = "";
	/**设置图片添加时间*/
	public void setAddTime(String addTime){
		mAddTime = addTime;
	}
	/**获取图片添加时间*/
	public String getAddTime(){
		return mAddTime;
	}
	/**设置小图URL*/
	public void setSmallCoverUrl(String smallUrl){
		mSmallCoverUrl = smallUrl;
	}
	/**获取小图URL*/
	public String getSmallCoverUrl(){
		return mSmallCoverUrl;
	}
	/**设置大图URL*/
	public void setBigCoverUrl(String bigUrl){
		mBigCoverUrl = bigUrl;
	}
	/**获取大图URL*/
	public String getBigCoverUrl(){
		return mBigCoverUrl;
	}
	/**设置图片ID*/
	public void setId(String id){
		mId = id;
	}
	/**获取图片ID*/
	public String getId(){
		return mId;
	}
	/**
	 * 设置该图片的index
	 * @param index
	 */
	public void setIndex(int index){
		mIndex = index;
	}
	/**
	 * 获取图片的Index
	 * @return
	 */
	public int getIndex(){
		return mIndex;
	}
	/**
	 * 设置该图片的总数
	 * @param totalCounter
	 */
	public void setTotalCounter(int totalCounter){
		mTotalCounter = totalCounter;
	}
	/**
	 * 获取总图片数目
	 */
	public int getTotalCounter(){
		return mTotalCounter;
	}
}
