package cn.caldetro.util.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

/**
 * 从持久化配置获取持久化数据
 */

public class SharePreferenceUtil {

    /**
     * Every helper in this class reads and writes this one preferences file. A key saved by any
     * typed setter is therefore seen by every getter and is removed by clear().
     */
    private static final String CONFIG_NAME = "context_config";

    /**
     * 检测对应key配置项是否存在于默认持久化配置中
     * 
     * @param key 配置项key
     * @param context 环境
     * @return boolean true为存在
     */
    public static boolean checkKeyExists(String key, Context context) {
        // Reports whether the key is present, whatever type was stored under it. This is the only
        // way to tell a missing key from a stored default such as 0 or false.
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);

        return sp.contains(key);
    }

    /**
     * 保存配置项
     * 
     * @param key 配置项key
     * @param value 配置项value
     */
    public static void saveInt(String key, int value, Context context) {
        // A null or empty key is skipped silently, with no write and no error. The getters do not
        // apply this check.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp =
                    SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);
            Editor editor = sp.edit();
            editor.putInt(key, value);
            // commit() writes synchronously, so it blocks the calling thread until the file is
            // written. Its boolean result is discarded, so a failed write goes unnoticed.
            editor.commit();
        }
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return int value 默认值为defaultValue
     */
    public static int getInt(String key, Context context, int defaultValue) {
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);

        return sp.getInt(key, defaultValue);
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return int value 默认值为0
     */
    public static int getInt(String key, Context context) {
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return getInt(key, context, 0);
    }

    /**
     * 保存配置项
     * 
     * @param key 配置项key
     * @param value 配置项value
     */
    public static void saveBoolean(String key, boolean value, Context context) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp =
                    SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);
            Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return boolean value 默认值为false
     */
    public static boolean getBoolean(String key, Context context) {

        return getBoolean(key, false, context);

    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return boolean value 默认值为defaultValue
     */
    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);

        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 保存配置项
     * 
     * @param key 配置项key
     * @param value 配置项value
     */
    public static void saveString(String key, String value, Context context) {
        // Per the SharedPreferences contract, putString with a null value removes the key instead
        // of storing null.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp =
                    SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);
            Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return String value 默认值为空字符串
     */
    public static String getString(String key, Context context) {
        // A missing key yields "" rather than null.
        return getString(key, context, "");
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return String value 默认值为defaultValue
     */
    public static String getString(String key, Context context, String defaultValue) {
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);

        return sp.getString(key, defaultValue);
    }

    /**
     * 保存配置项
     * 
     * @param key 配置项key
     * @param value 配置项value
     */
    public static void saveFloat(String key, float value, Context context) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp =
                    SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);
            Editor editor = sp.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return float value
     */
    public static float getFloat(String key, Context context) {
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);

        // There is no overload with a default, so a missing key always reads as 0f.
        return sp.getFloat(key, 0f);
    }

    /**
     * 保存配置项
     * 
     * @param key 配置项key
     * @param value 配置项value
     */
    public static void saveLong(String key, long value, Context context) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp =
                    SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);
            Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * 获取配置信息信息
     * 
     * @param key 配置项key
     * @param context 环境
     * @return long value
     */
    public static long getLong(String key, Context context) {
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);

        // A missing key always reads as 0L.
        return sp.getLong(key, 0L);
    }

    /**
     * 清空默认持久化配置
     */
    public static void clear(Context context) {
        SharedPreferences sp =
                SharePreferenceFactory.getInstance(context).createSharedPreferences(CONFIG_NAME);
        // Removes every key in this file, not only the keys written through this class.
        sp.edit().clear().commit();
    }
}
