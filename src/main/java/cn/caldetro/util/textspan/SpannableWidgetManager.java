/*
 * Turns queued SpannableWidget entries into SpannableString objects and shows them. Callers add
 * entries and then call generate, which walks the list in insertion order and dispatches each
 * entry by its enum to one generate method. Each of these builds a fresh SpannableString from the
 * entry's full text and attaches one span over the entry's range. The result is set on the entry's
 * own TextView if it has one, otherwise it is appended to the shared flow TextView. With a flow
 * view, the output therefore follows list order.
 */
package cn.caldetro.util.textspan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 对spen进行管理，一次性初始化处理
 */
public class SpannableWidgetManager implements ISpanGenerateListener {
	
	/* 任务列表,,当同一widget需要使用多种格式处理其中内容则调用该manager  */ 
	private ArrayList<SpannableWidget> mSpannableWidgetList = new ArrayList<SpannableWidget>();
	
	/* 上下文  */ 
	private Context mContext = null;
	
	/* 含变格式的TextView ，用户需要连续append  */ 
	private TextView mFlowSpannWidget = null;

	/**
	 * Entries that have no TextView of their own are appended to flowSpannableWidget.
	 */
	public SpannableWidgetManager(Context context, TextView flowSpannableWidget) {
		mContext = context;
		mFlowSpannWidget = flowSpannableWidget;
	}
	
	/**
	 * With no flow view, entries that lack their own TextView are built and returned but never
	 * shown.
	 */
	public SpannableWidgetManager(Context context) {
		mContext = context;
	}
	
	/**
	 * Nothing checks for null or duplicates; an entry added twice is generated twice.
	 */
	public void addSpannableWidget(SpannableWidget spannableWidget) {
		mSpannableWidgetList.add(spannableWidget);
	}
	
	/**
	 * Neither SpannableWidget nor its parent defines equals, so indexOf matches by identity. Only
	 * the first copy of a duplicate is removed, and an entry that is not in the list is ignored.
	 */
	public void  removeSpannaleWidget(SpannableWidget spannaleWidget) {
		int index = mSpannableWidgetList.indexOf(spannaleWidget);
		if (index != -1) {
			mSpannableWidgetList.remove(index);
		}	
	}
	
	/**
	 * Empties only the queue; text already set on the TextViews stays.
	 */
	public void clearSpannbaleWidgetList() {
		mSpannableWidgetList.clear();
	}

	@Override
	public SpannableString generateForegroundColorSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		// The stored value is resolved as a colour resource id. An entry still at the -1 default
		// has no such resource, so getColor throws.
		ForegroundColorSpan foreGroundSpannable = new ForegroundColorSpan(mContext.getResources().getColor(spannableWidget.getForegroundColor()));
		processSpan(spannableString, foreGroundSpannable, spannableWidget);
		return spannableString;
	}

	@Override
	public SpannableString generateAbsoluteSizeSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		// The size is a dimension resource id, converted to whole pixels before AbsoluteSizeSpan
		// receives it.
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(spannableWidget.getAbsoluteTextSize()));
		processSpan(spannableString, absoluteSizeSpan, spannableWidget);
		return spannableString;
	}

	@Override
	public SpannableString generateUrlSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		URLSpan urlSpan = new URLSpan(spannableWidget.getLinkUrlString());
		processSpan(spannableString, urlSpan, spannableWidget);
		return spannableString;
	}

	@Override
	public SpannableString generateBackgroundColorSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		// As with the foreground colour, the value is a colour resource id resolved through
		// Resources.
		BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(mContext.getResources().getColor(spannableWidget.getBackgroundColor()));
		processSpan(spannableString, backgroundColorSpan, spannableWidget);
		return spannableString;
	}

	@Override
	public SpannableString generateStyleSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		// The style int goes straight to StyleSpan, for example a Typeface style constant, with no
		// resource lookup.
		StyleSpan styleSpan = new StyleSpan(spannableWidget.getTypefaceStype());
		processSpan(spannableString, styleSpan, spannableWidget);
		return spannableString;
	}

	@Override
	public SpannableString generateStrikethroughSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();
		// Does the work of processSpan inline: it sets the span over the range, then either calls
		// setText on the entry's view or appends to the flow view.
		spannableString.setSpan(strikeThroughSpan, spannableWidget.getStartIndex(), spannableWidget.getEndIndex() ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (spannableWidget.getWidget() != null) {
			spannableWidget.getWidget().setText(spannableString);
		} else if (mFlowSpannWidget != null) {
			mFlowSpannWidget.append(spannableString);
		}
		return spannableString;
	}

	@Override
	public SpannableString generateUnderlineSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		UnderlineSpan undetlineSpan = new UnderlineSpan();
		processSpan(spannableString, undetlineSpan, spannableWidget);
		return spannableString;
	}

	@Override
	public SpannableString generateImageSpan(SpannableWidget spannableWidget) {
		SpannableString spannableString = new SpannableString(spannableWidget.getStringContent());
		// 根据资源id获取图片
		Drawable spanDrawable = mContext.getResources().getDrawable(spannableWidget.getImageSpanDrawableId());
		// ImageSpan draws the drawable inside its bounds, which start empty. Without setting them
		// to the intrinsic size, the image would take no space.
		spanDrawable.setBounds(0, 0, spanDrawable.getIntrinsicWidth(), spanDrawable.getIntrinsicHeight());
		//  图片对齐方式
		ImageSpan imageSpan = new ImageSpan(spanDrawable, spannableWidget.getImageSpanAlign());
		processSpan(spannableString, imageSpan, spannableWidget);
		return spannableString;
	}

	@Override
	public void generate() {
		// Each entry builds its own SpannableString, so two entries sharing one TextView do not
		// combine: the later setText replaces the earlier one.
		for (SpannableWidget spannableWidget : mSpannableWidgetList) {
			// A null kind makes this switch throw NullPointerException. The returned strings are
			// discarded here; only the display effect remains.
			switch (spannableWidget.getSpannabelWidgetEnum()) {
				case ABSOULTE_SPAN:
					generateAbsoluteSizeSpan(spannableWidget);
					break;
				case FOREGROUND_SPAN:
					generateForegroundColorSpan(spannableWidget);
					break;
				case BACKGROUND_SPAN:
					generateBackgroundColorSpan(spannableWidget);
					break;
				case URL_SPAN:
					generateUrlSpan(spannableWidget);
					break;
				case STYLE_SPAN:
					generateStyleSpan(spannableWidget);
					break;
				case STRIKETHROUGHLINE_SPAN:
					generateStrikethroughSpan(spannableWidget);
					break;
				case UNDERLINE_SPAN:
					generateUnderlineSpan(spannableWidget);
					break;
				case IAMGE_SPAN:
					generateImageSpan(spannableWidget);
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Shared last step for every generate method except strikethrough.
	 */
	public void processSpan(SpannableString spannableString, Object spanObject, SpannableWidget spannableWidget) {
		// The start offset is inclusive and the end is exclusive. For example, "Hello world" with
		// 0 and 5 styles "Hello". EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
		// outside the span. Offsets beyond the text length, or an end before the start, make
		// setSpan throw.
		spannableString.setSpan(spanObject, spannableWidget.getStartIndex(), spannableWidget.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The entry's own TextView takes priority, and setText replaces whatever it showed before.
		if (spannableWidget.getWidget() != null) {
			spannableWidget.getWidget().setText(spannableString);
			
		} else if (mFlowSpannWidget != null) {
			mFlowSpannWidget.append(spannableString);
		}
	}
}
