package cn.caldetro.view.common.utils;

import android.util.Log;

/**
 * Log helper of the IM part. w() logs under the IM part's own tag.
 */
public class LogUtil {
    private static final String TAG = "caldetro.im";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
