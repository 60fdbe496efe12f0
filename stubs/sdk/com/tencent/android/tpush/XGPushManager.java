// Stand-in for the Tencent XG push SDK: the push manager. There is no push server; registerPush
// gives this install its token (made once, then kept) and answers like the service does: through
// the callback, if any, and with a FEEDBACK broadcast to the app's receiver (both after the call
// returns, on the main thread). Push messages themselves reach the app as broadcasts; see
// XGPushBaseReceiver for the actions and extras.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, XGCustomPushNotificationBuilder> builders = new HashMap<Integer, XGCustomPushNotificationBuilder>();
    private static XGCustomPushNotificationBuilder defaultBuilder;
    private static boolean registered = false;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context appContext = context.getApplicationContext();
        String token = XGPushConfig.prefs(appContext).getString(XGPushConfig.KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(appContext).edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
        }
        registered = true;
        final String registeredToken = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(registeredToken, 0);
                }
                Intent intent = feedback(appContext, XGPushBaseReceiver.FEEDBACK_REGISTER);
                intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, registeredToken);
                appContext.sendBroadcast(intent);
            }
        });
    }

    public static void unregisterPush(Context context) {
        final Context appContext = context.getApplicationContext();
        registered = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                appContext.sendBroadcast(feedback(appContext, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
            }
        });
    }

    /**
     * 1 while this process is registered, else 0.
     */
    public static int getServiceStatus(Context context) {
        return registered ? 1 : 0;
    }

    public static void setPushNotificationBuilder(Context context, int builderId, XGCustomPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * The click result when the activity was opened from a notification, i.e. its Intent carries
     * XGPushBaseReceiver.EXTRA_MSG_ID; otherwise null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_MSG_ID)) {
            return null;
        }
        return new XGPushClickedResult(intent);
    }

    public static void onActivityStoped(Activity activity) {
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERR_CODE, 0);
        return intent;
    }
}
