package cn.caldetro.util.textspan;

import android.text.SpannableString;

/**
 * Each generate method builds a new SpannableString from the item's text with one span over its
 * range. The implementation here also shows that string in a TextView. generate() runs this for
 * every queued item.
 */
public interface ISpanGenerateListener {
	/**
	 * 生成颜色类型span
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateForegroundColorSpan(SpannableWidget spannableWidget);
	
	/**
	 * 生成内容大小span
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateAbsoluteSizeSpan(SpannableWidget spannableWidget);
	
	/**
	 * 生成连接类型的span
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateUrlSpan(SpannableWidget spannableWidget);
	
	/**
	 * 生成背景色的span
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateBackgroundColorSpan(SpannableWidget spannableWidget);
	
	/**
	 * 生成加粗或斜体的span
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateStyleSpan(SpannableWidget spannableWidget);
	
	
	/**
	 * 生成删除线
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateStrikethroughSpan(SpannableWidget spannableWidget);
	
	
	/**
	 * 生成下划线等
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateUnderlineSpan(SpannableWidget spannableWidget);
	
	/**
	 * 生成图片
	 * @param spannableWidget
	 * @return SpannableString
	 */
	public SpannableString generateImageSpan(SpannableWidget spannableWidget);
	
	/**
	 * 生成形式
	 */
	public void generate();
}
