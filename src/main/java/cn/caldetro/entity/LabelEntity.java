/*
 * Display settings for one label: background drawable, text, text color as a string, text size and
 * position. Plain setters and getters store and return each value unchanged.
 */
package cn.caldetro.entity;

import android.graphics.drawable.Drawable;

/**
 * 标签内容
 * 
 */
public class LabelEntity {

	/*
	 * 标签显示背景
	 */
	private Drawable mLabelBorderDrawable = null;

	/*
	 * 标签内容
	 */
	private String mLabelContent = null;

	/*
	 * 标签文字颜色
	 */
	private String mLabelFontColor = "#999999";
	
	/**
	 * 标签字体大小
	 */
	private int mTextSize = 0 ;

	/*
	 * 标签显示位置
	 */
	private int mLabelosition = -1;

	
	
	/**
	 * Defaults are a null drawable and null text, the declared color string, size 0 and position
	 * -1, so callers must handle these before the setters run.
	 */
	public LabelEntity(){
		super();
	}
	
	public void setTextSize(int size){
		this.mTextSize = size ;
	}
	
	public int getTextSize(){
		return this.mTextSize ;
	}
	
	public void setLabelBorderDrawable(Drawable labelborder) {
		this.mLabelBorderDrawable = labelborder;
	}

	public Drawable getLabelBorderDrawable() {
		return this.mLabelBorderDrawable;
	}

	public void setLabelContent(String labelcontent) {
		this.mLabelContent = labelcontent;
	}

	public String getLabelContent() {
		return this.mLabelContent;
	}

	public void setLabelFontColor(String labelfontcolor) {
		this.mLabelFontColor = labelfontcolor;
	}

	public String getLabelFontColor() {
		return this.mLabelFontColor;
	}

	public void setLabelPosition(int position) {
		this.mLabelosition = position;
	}

	public int getLabelPosition() {
		return this.mLabelosition;
	}
}
