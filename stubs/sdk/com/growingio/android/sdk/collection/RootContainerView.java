// Stand-in for the GrowingIO analytics SDK: the container the SDK puts between a window's decor
// view and its content.
package com.growingio.android.sdk.collection;

import android.content.Context;
import android.widget.FrameLayout;

public class RootContainerView extends FrameLayout {

    public RootContainerView(Context context) {
        super(context);
    }
}
