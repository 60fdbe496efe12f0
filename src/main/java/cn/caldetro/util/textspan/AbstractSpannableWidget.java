/*
 * Holds one styled text range: the TextView it is shown in (may be null), the full text, the start
 * and end offsets within that text, and which kind of span to apply. Each getter and setter reads
 * or writes one field with no checks, so nothing keeps the offsets within the text.
 */
package cn.caldetro.util.textspan;

import android.widget.TextView;

public class AbstractSpannableWidget {
	protected TextView mWidget = null;
	protected String mStringContent = null;
	/**
	 * The -1 defaults mean unset and must be replaced by offsets within the text before a span is
	 * set, because setSpan throws on negative offsets.
	 */
	protected int mStartIndex = -1;
	protected int mEndIndex = -1;
	protected SpannableWidgetEnum mSpannabelWidgetEnum = null;
	
	public AbstractSpannableWidget(TextView widget, String stringContent, int startIndex, int endIndex, SpannableWidgetEnum widgetEnum) {
		mWidget = widget;
		mStringContent = stringContent;
		mStartIndex = startIndex;
		mEndIndex = endIndex;
		mSpannabelWidgetEnum = widgetEnum;
	}

	public TextView getWidget() {
		return mWidget;
	}

	public void setWidget(TextView widget) {
		this.mWidget = widget;
	}

	public String getStringContent() {
		return mStringContent;
	}

	public void setStringContent(String stringContent) {
		this.mStringContent = stringContent;
	}

	public int getStartIndex() {
		return mStartIndex;
	}

	public void setStartIndex(int stringIndex) {
		this.mStartIndex = stringIndex;
	}

	public int getEndIndex() {
		return mEndIndex;
	}

	public void setEndIndex(int endIndex) {
		this.mEndIndex = endIndex;
	}

	public SpannableWidgetEnum getSpannabelWidgetEnum() {
		return mSpannabelWidgetEnum;
	}

	public void setSpannabelWidgetEnum(SpannableWidgetEnum spannabelWidgetEnum) {
		this.mSpannabelWidgetEnum = spannabelWidgetEnum;
	}
	
	
}
