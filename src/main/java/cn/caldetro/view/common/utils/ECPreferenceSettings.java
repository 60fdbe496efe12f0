package cn.caldetro.view.common.utils;

/**
 * The IM settings kept in ECPreferences, each with its key and default. The IM app key and token
 * are not shipped with this code, so their defaults are placeholders to be replaced.
 */
public enum ECPreferenceSettings {
    SETTINGS_APPKEY("settings_appkey", "YOUR_IM_APP_KEY"),
    SETTINGS_TOKEN("settings_token", "YOUR_IM_APP_TOKEN"),
    /** The last IM account that logged in, as ClientUser.toString() gives it. */
    SETTINGS_REGIST_AUTO("settings_regist_auto", "");

    private final String mId;
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
