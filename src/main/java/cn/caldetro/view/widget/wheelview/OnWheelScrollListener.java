package cn.caldetro.view.widget.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel is an endless List consisting from items. Several items are displayed
 * to user at the moment. So if wheel is dragged/scrolled, the corresponding
 * scrolled listener can be called:
 * 
 *@see WheelView  
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
