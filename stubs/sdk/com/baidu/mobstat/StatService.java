// Stand-in for the Baidu analytics SDK (mobstat): every call is a no-op; no event is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setLogSenderDelayed(int delay) {
    }

    public static void setOn(Context context, int exceptionType) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval) {
    }

    public static void setSessionTimeOut(int seconds) {
    }
}
