/*
 * Serves wheel items straight from the string array given at construction, indexed with no bounds
 * checks of its own.
 */
package cn.caldetro.view.widget.wheelview;

public class WheelStringAdapter implements WheelAdapter {
	
	private String[] mConentArray = null;

	public WheelStringAdapter(String[] string) {
		mConentArray = string;
	}

	@Override
	public int getItemsCount() {
		return mConentArray.length;
	}

	@Override
	public String getItem(int index) {
		return mConentArray[index];
	}

	@Override
	public int getMaximumLength() {
		// Counts characters, skipping null items; an empty array gives 0.
		int max = 0;
		for (String item : mConentArray) {
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
