package cn.caldetro.util;

/**
 * Guards against a second tap landing before the first one's screen has opened.
 */
public class ClickUtil {

	/** Taps closer together than this count as one double tap. */
	private static final long FAST_CLICK_INTERVAL = 500;

	private static long lastClickTime = 0;

	/**
	 * True when the previous call came less than 500 ms ago. Every call counts as the latest tap.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval < FAST_CLICK_INTERVAL;
	}
}
