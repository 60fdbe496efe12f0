// Stand-in for the GrowingIO analytics SDK: the receiver of collected events. No member is used.
package com.growingio.android.sdk.event;

public interface EventCallback {
}
