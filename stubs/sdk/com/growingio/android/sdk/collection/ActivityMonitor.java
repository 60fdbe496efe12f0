// Stand-in for the GrowingIO analytics SDK: the activity tracker. Nothing feeds it here, so there
// is no foreground activity to report.
package com.growingio.android.sdk.collection;

import android.app.Activity;

public class ActivityMonitor {
    private static final ActivityMonitor instance = new ActivityMonitor();

    public static ActivityMonitor getInstance() {
        return instance;
    }

    public Activity getForegroundActivity() {
        return null;
    }
}
