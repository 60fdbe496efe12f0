/*
 * Finds the window root views that qualify for tracking and sends one ViewClickEvent per
 * qualifying root, for the first child of its root container. collectClickEvents first counts
 * MainWindow roots with countMainWindows. It then filters each root through isTrackableView and
 * skips CustomWindow roots before calling sendClickEvent. Window types come from ViewNameResolver
 * as plain strings.
 */
package com.growingio.android.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.circle.IgnorableView;
import com.growingio.android.sdk.collection.RootContainerView;
import com.growingio.android.sdk.collection.ViewNameResolver;
import com.growingio.android.sdk.event.EventCallback;
import com.growingio.android.sdk.event.ViewClickEvent;

public class ViewTracker {
    private static String logTag = "GIO.ViewHelper";

    public static int countMainWindows(View[] roots) {
        int mainWindowCount = 0;
        for (View root : roots) {
            String windowType = ViewNameResolver.getInstance().getWindowType(root);
            if (windowType.equals("MainWindow")) {
                mainWindowCount++;
            }
        }
        return mainWindowCount;
    }

    public static void sendClickEvent(View target, String windowType, EventCallback callback) {
        if (target == null)
            return;
        int[] l = new int[2];
        target.getLocationOnScreen(l);
        // True only when the view's top-left corner on screen is exactly (0, 0).
        boolean isOnWindow = l[0] == 0 && l[1] == 0;
        boolean isPressed = target.isPressed();
        // Pressed state is passed as 2, otherwise 0.
        ViewClickEvent event = new ViewClickEvent(target, 0, -1, isPressed ? 2 : 0, ViewClickEvent.getViewInfo(target), isOnWindow, false, windowType, windowType, callback);
        event.send();
    }

    public static void collectClickEvents(View[] roots, EventCallback callback) {
        // 存在多个MainWindow时忽略MainWindow；CustomWindow不收集
        boolean isMultipleWindows = countMainWindows(roots) > 1;
        for (View root : roots) {
            String windowType = ViewNameResolver.getInstance().getWindowType(root);
            if (ViewTracker.isTrackableView(root, windowType, isMultipleWindows)) {
                if (TextUtils.equals(windowType, "CustomWindow"))
                    continue;
                RootContainerView rootContainerView = WindowUtils.getRootContainer(root);
                if (rootContainerView != null) {
                    sendClickEvent(rootContainerView.getChildAt(0), windowType, callback);
                }
            }
        }
    }

    public static boolean isTrackableView(View target, String windowType, boolean isMultipleWindows) {
        // && binds tighter than ||, so a hash match with the resolver's root view alone makes the
        // view trackable. Otherwise every remaining check must pass, including non-zero width and
        // height.
        return target.hashCode() == ViewNameResolver.getInstance().getRootViewHashCode() || (
                !(target instanceof IgnorableView))
                && (target instanceof ViewGroup)
                && target.getWindowVisibility() != View.GONE
                && target.getVisibility() == View.VISIBLE
                && (!isMultipleWindows || !TextUtils.equals(windowType, "MainWindow"))
                && target.getWidth() != 0 && target.getHeight() != 0;
    }
}
