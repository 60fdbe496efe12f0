// Stand-in for the GrowingIO analytics SDK: a view click event. There is no analytics server, so
// send() does nothing; the view info is the view's class name.
package com.growingio.android.sdk.event;

import android.view.View;

public class ViewClickEvent {

    public ViewClickEvent(View target, int index, int parentIndex, int state, String viewInfo,
                          boolean isOnWindow, boolean isList, String windowType, String windowPrefix,
                          EventCallback callback) {
    }

    public static String getViewInfo(View view) {
        return view.getClass().getName();
    }

    public void send() {
    }
}
