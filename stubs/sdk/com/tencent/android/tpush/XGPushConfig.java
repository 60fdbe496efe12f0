// Stand-in for the Tencent XG push SDK: configuration. The device token is made by the first
// registerPush of an install and kept in the SDK's preferences file; before that getToken gives "0".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static final String PREFS_NAME = ".tpns.xml";
    static final String KEY_TOKEN = "token";

    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "0");
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
