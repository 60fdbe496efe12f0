package cn.caldetro.view.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.caldetro.view.UILApplication;

import java.io.InvalidClassException;

/**
 * The IM part's preferences file.
 */
public class ECPreferences {
    private static final String PREFS_NAME = "ec_preferences";

    public static SharedPreferences getSharedPreferences() {
        return UILApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under the setting's key; any other type is
     * refused with InvalidClassException. commit writes at once, otherwise the write is applied in
     * the background.
     */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
            throws InvalidClassException {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        String key = setting.getId();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new InvalidClassException("Unsupported preference type: "
                    + (value == null ? "null" : value.getClass().getName()));
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
