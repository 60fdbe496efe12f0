/*
 * Locates the app's window root views and classifies them. initReflection resolves, once, the
 * hidden window-manager singleton, its mViews field, and the DecorView and popup container classes
 * for the running API level. getRootViews reads the root list through these, falling back to the
 * foreground activity's decor view. getWindowType uses the cached classes together with each
 * root's WindowManager.LayoutParams type. initReflection must run before the other lookups, or
 * they see null classes and take the fallback path.
 */
package com.growingio.android.sdk.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.growingio.android.sdk.collection.ActivityMonitor;
import com.growingio.android.sdk.collection.RootContainerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WindowUtils {
    /**
     * Each reflected value stays null when its lookup fails.
     */
    private static Class popupViewClass;
    private static Class decorViewClass;
    private static Field mViewsField;
    private static Object windowManagerInstance;
    private static boolean initialized = false;
    public static Comparator viewComparator = new ViewOrderComparator();

    public static RootContainerView getRootContainer(View target) {
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            if (viewGroup.getChildCount() > 0) {
                View child = viewGroup.getChildAt(0);
                if (child instanceof RootContainerView)
                    return (RootContainerView) child;
            }
        }
        return null;
    }

    public static void initReflection() {
        // The flag is set even when lookups fail, so a failed reflection is not retried.
        if (!initialized) {
            String windowManagerClassName;
            // API 17 and up keep the root list in WindowManagerGlobal, earlier levels in
            // WindowManagerImpl; the singleton field name also differs below API 13, from 13 to
            // 16, and from 17 on.
            if (Build.VERSION.SDK_INT >= 17) {
                windowManagerClassName = "android.view.WindowManagerGlobal";
            } else {
                windowManagerClassName = "android.view.WindowManagerImpl";
            }

            try {
                String fieldName;
                Class windowManagerClass = Class.forName(windowManagerClassName);
                if (Build.VERSION.SDK_INT >= 17) {
                    fieldName = "sDefaultWindowManager";
                } else if (Build.VERSION.SDK_INT >= 13) {
                    fieldName = "sWindowManager";
                } else {
                    fieldName = "mWindowManager";
                }

                // mViews is resolved before the instance field. If the instance field is missing,
                // mViewsField is set but windowManagerInstance stays null, and getRootViews falls
                // back to the activity.
                mViewsField = windowManagerClass.getDeclaredField("mViews");
                Field instanceField = windowManagerClass.getDeclaredField(fieldName);
                mViewsField.setAccessible(true);
                instanceField.setAccessible(true);
                windowManagerInstance = instanceField.get(null);
            } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            }
            try {
                // API 23 uses different inner class names here than the earlier levels, and API 24
                // moved the class out of PhoneWindow.
                if (Build.VERSION.SDK_INT >= 24) {
                    decorViewClass = Class.forName("com.android.internal.policy.DecorView");
                } else if (Build.VERSION.SDK_INT == 23) {
                    decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
                } else {
                    decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
                }
            } catch (ClassNotFoundException e) {
            }

            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    popupViewClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
                } else {
                    popupViewClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
                }
            } catch (ClassNotFoundException e) {
            }

            initialized = true;
        }
    }

    public static String getWindowType(View root) {
        ViewGroup.LayoutParams decorParams = root.getLayoutParams();
        if (decorParams != null && decorParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorParams;
            int type = params.type;
            // Checked in order: the base application type is MainWindow, and any other type below
            // LAST_APPLICATION_WINDOW is a dialog. A sub-window whose root is the popup container
            // is a popup, and anything else below LAST_SYSTEM_WINDOW is a custom window. Roots
            // without WindowManager params, or with types not matched here, are classified by
            // class alone.
            if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
                return "MainWindow";
            if (type < WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)
                return "DialogWindow";
            if (type < WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && root.getClass() == popupViewClass) {
                return "PopupWindow";
            }

            if (type < WindowManager.LayoutParams.LAST_SYSTEM_WINDOW) {
                return "CustomWindow";
            }
        }

        Class rootClazz = root.getClass();
        if (rootClazz == decorViewClass)
            return "DialogWindow";
        else if (rootClazz == popupViewClass) {
            return "PopupWindow";
        } else {
            return "CustomWindow";
        }
    }

    public static View[] getRootViews() {
        View[] rootViews = new View[0];
        // Without the reflected singleton, only the foreground activity's decor view is returned,
        // or an empty array when there is no foreground activity.
        if (windowManagerInstance == null) {
            Activity activity = ActivityMonitor.getInstance().getForegroundActivity();
            if (activity != null)
                rootViews = new View[]{activity.getWindow().getDecorView()};
        } else {
            try {
                // From API 19 mViews is an ArrayList and is copied into a new array; below that it
                // is the framework's own View[] and is returned as is.
                if (Build.VERSION.SDK_INT >= 19) {
                    ArrayList views = (ArrayList) mViewsField.get(windowManagerInstance);
                    rootViews = (View[]) views.toArray(rootViews);
                } else
                    rootViews = (View[]) mViewsField.get(windowManagerInstance);
            } catch (IllegalAccessException e) {
            }
        }
        return rootViews;
    }

    public static View[] getSortedRootViews() {
        View[] rootViews = getRootViews();
        if (rootViews.length > 1) {
            // Copies before sorting so the framework's own array, returned directly below API 19,
            // is not reordered.
            rootViews = Arrays.copyOf(rootViews, rootViews.length);
            Arrays.sort(rootViews, viewComparator);
        }
        return rootViews;
    }

    public static String getMainWindowType() {
        return "MainWindow";
    }
}
