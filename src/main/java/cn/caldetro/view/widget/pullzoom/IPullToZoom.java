/*
 * Declares what a pull-to-zoom container exposes: its header, the view scaled while pulling, a
 * root view of type T, zoom, enable, hide and parallax flags, and styled-attribute setup.
 */
package cn.caldetro.view.widget.pullzoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
	/** 获取拉伸的headerView */
	public View getHeaderView();

	/** 获取模拟拉伸放大的View */
	public View getZoomView();

	/** 获取根布局 */
	public T getPullRootView();

	/** 是否正在进行伸缩动画 */
	public boolean isZooming();

	/** 是否能够拉伸放大 */
	public boolean isPullToZoomEnabled();

	/** 是否隐藏Header */
	public boolean isHideHeader();

	/** 是否视差滚动 */
	public boolean isParallax();

	/** 获取定制属性 */
	public void handleStyledAttributes(TypedArray a);
}
