/*
 * Names the span kinds that the manager's generate switches on.
 */
package cn.caldetro.util.textspan;

public enum SpannableWidgetEnum {
	ABSOULTE_SPAN,
	FOREGROUND_SPAN,
	BACKGROUND_SPAN,
	URL_SPAN,
	STYLE_SPAN,
	STRIKETHROUGHLINE_SPAN,
	UNDERLINE_SPAN,
	IAMGE_SPAN
}
