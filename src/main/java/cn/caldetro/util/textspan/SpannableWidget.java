/*
 * Adds to the range description the value that each span kind needs. Each constructor fixes the
 * kind and stores only that kind's value, leaving the other fields at -1 or null. The manager
 * reads these values back through the getters. Colour, size and image values are resource ids that
 * it resolves, not raw colours or pixel sizes.
 */
package cn.caldetro.util.textspan;

import android.widget.TextView;

public class SpannableWidget extends AbstractSpannableWidget {
	
	/* 前景色  */ 
	private int mForegroundColor = -1;
	
	/* 背景色  */ 
	private int mBackgroundColor = -1;
	
	/* 字体大小  */ 
	private int mAbsoluteTextSize = -1;
	
	/* 样式  */ 
	private int mTypefaceStype = -1;
	
	/* 链接内容，一般为URL  */ 
	private String mLinkUrlString = null;
	
	/* 图片资源id  */ 
	private int mImageSpanDrawableId = -1;
	
	/* 图片对齐方式  */ 
	private int mImageSpanAlign = -1;
	
	/**
	 * Image entries always get IAMGE_SPAN, and both ints are passed on unchanged: the drawable id
	 * to the Resources lookup, and the alignment to ImageSpan.
	 */
	public SpannableWidget(TextView widget, String stringContent, int startIndex, int endIndex, int imageSpanDrawableId, int imageSpannAlign) {
		super(widget, stringContent, startIndex, endIndex, SpannableWidgetEnum.IAMGE_SPAN);
		mImageSpanDrawableId = imageSpanDrawableId;
		mImageSpanAlign = imageSpannAlign;
	}
	
	/**
	 * One int serves four kinds: with ABSOULTE_SPAN it is stored as the size, with FOREGROUND_SPAN
	 * or BACKGROUND_SPAN as a colour, and with STYLE_SPAN as the typeface style. For any other
	 * kind it is dropped. Example: (tv, "Hello world", 0, 5, id, FOREGROUND_SPAN) sets only
	 * mForegroundColor. A null enum makes the switch throw NullPointerException.
	 */
	public SpannableWidget(TextView widget, String stringContent, int startIndex, int endIndex, int color_TextSize_Stype, SpannableWidgetEnum spannableWidgetEnum) {
		super(widget, stringContent, startIndex, endIndex, spannableWidgetEnum);
		switch (mSpannabelWidgetEnum) {
			case ABSOULTE_SPAN:
				mAbsoluteTextSize = color_TextSize_Stype;
				break;
			case FOREGROUND_SPAN:
				mForegroundColor = color_TextSize_Stype;
				break;
			case BACKGROUND_SPAN:
				mBackgroundColor = color_TextSize_Stype;
				break;
			case STYLE_SPAN:
				mTypefaceStype = color_TextSize_Stype;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Stores no extra value, so it suits kinds that need none, such as underline and
	 * strikethrough. The enum is kept exactly as passed.
	 */
	public SpannableWidget(TextView widget, String stringContent, int startIndex, int endIndex, SpannableWidgetEnum underlineOrStrikeLineEnum) {
		super(widget, stringContent, startIndex, endIndex, underlineOrStrikeLineEnum);
	}
	
	/**
	 * Fixes the kind to URL_SPAN and keeps the link string, which is later handed to URLSpan as it
	 * is.
	 */
	public SpannableWidget(TextView widget, String stringContent, int startIndex, int endIndex, String  LinkUrlString) {
		super(widget, stringContent, startIndex, endIndex, SpannableWidgetEnum.URL_SPAN);
		mLinkUrlString = LinkUrlString;
	}

	public int getForegroundColor() {
		return mForegroundColor;
	}

	public void setForegroundColor(int foregroundColor) {
		this.mForegroundColor = foregroundColor;
	}

	public int getAbsoluteTextSize() {
		return mAbsoluteTextSize;
	}

	public void setAbsoluteTextSize(int absoluteTextSize) {
		this.mAbsoluteTextSize = absoluteTextSize;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}

	public int getTypefaceStype() {
		return mTypefaceStype;
	}

	public void setTypefaceStype(int typefaceStype) {
		this.mTypefaceStype = typefaceStype;
	}

	public String getLinkUrlString() {
		return mLinkUrlString;
	}

	public void setLinkUrlString(String linkUrlString) {
		this.mLinkUrlString = linkUrlString;
	}

	public int getImageSpanDrawableId() {
		return mImageSpanDrawableId;
	}

	public void setImageSpanDrawableId(int imageSpanDrawableId) {
		this.mImageSpanDrawableId = imageSpanDrawableId;
	}

	public int getImageSpanAlign() {
		return mImageSpanAlign;
	}

	public void setImageSpanAlign(int imageSpannAlign) {
		this.mImageSpanAlign = imageSpannAlign;
	}
}
