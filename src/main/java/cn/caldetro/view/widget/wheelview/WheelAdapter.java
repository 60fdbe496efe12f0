package cn.caldetro.view.widget.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index. The item should be a string instance.
	 * Or the item objects should have overrided its toString() method
	 * 
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item extent in pixels required to draw the item     
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
