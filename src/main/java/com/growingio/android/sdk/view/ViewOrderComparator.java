package com.growingio.android.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Comparator;

/**
 * Orders window root views from bottom to top by their window type: application windows first,
 * then sub windows (popups), then system windows. Roots without window layout params count as
 * application windows. Arrays.sort is stable, so roots of the same type keep their order.
 */
public class ViewOrderComparator implements Comparator<View> {

    @Override
    public int compare(View lhs, View rhs) {
        int lhsType = windowType(lhs);
        int rhsType = windowType(rhs);
        return lhsType < rhsType ? -1 : (lhsType == rhsType ? 0 : 1);
    }

    private static int windowType(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            return ((WindowManager.LayoutParams) params).type;
        }
        return WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }
}
