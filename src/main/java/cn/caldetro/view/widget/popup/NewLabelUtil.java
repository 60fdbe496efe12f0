package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "new" markers of the "more" filter menu. Each filter of a house type's "more" menu is
 * marked new until the user has opened it once; the menu's own arrow is marked while any of its
 * filters still is. What has been opened is kept in SharedPreferences.
 */
public class NewLabelUtil {

	private static final String PREFERENCES_NAME = "new_label";

	/** The "more" menu filters per house type, as SecondhandTopMenuProcessor and NewBuildingTopMenuProcessor add them. */
	private static final Map<String, List<String>> NEW_TYPES = new HashMap<String, List<String>>();

	static {
		NEW_TYPES.put("house_secondhand", Arrays.asList("houseArea", "propertyType", "buildYear", "decoration", "tag"));
		NEW_TYPES.put("house_new", Arrays.asList("houseArea", "propertyType", "openTime"));
	}

	public static boolean isShowMoreNew(Context context, String houseType) {
		List<String> types = NEW_TYPES.get(houseType);
		if (types != null) {
			for (String type : types) {
				if (isShowNew(context, type, houseType)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isShowNew(Context context, String type, String houseType) {
		List<String> types = NEW_TYPES.get(houseType);
		if (types == null || !types.contains(type)) {
			return false;
		}
		return !getPreferences(context).getBoolean(makeKey(type, houseType), false);
	}

	/**
	 * Marks the filter as opened, so it shows no "new" marker any more.
	 */
	public static void setShowNew(Context context, String type, String houseType) {
		getPreferences(context).edit().putBoolean(makeKey(type, houseType), true).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static String makeKey(String type, String houseType) {
		return houseType + "_" + type;
	}
}
