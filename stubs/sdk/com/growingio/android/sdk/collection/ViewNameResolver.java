// Stand-in for the GrowingIO analytics SDK: names windows and views. The window type comes from
// the window's layout params (the app-side WindowUtils); no root view is being named, so the root
// view hash is 0.
package com.growingio.android.sdk.collection;

import android.view.View;

import com.growingio.android.sdk.view.WindowUtils;

public class ViewNameResolver {
    private static final ViewNameResolver instance = new ViewNameResolver();

    public static ViewNameResolver getInstance() {
        return instance;
    }

    public String getWindowType(View root) {
        return WindowUtils.getWindowType(root);
    }

    public int getRootViewHashCode() {
        return 0;
    }
}
