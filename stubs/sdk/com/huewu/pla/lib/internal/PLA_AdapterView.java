// Stand-in for the PLA (pinterest-like adapter view) library, which no registry serves: the base
// of its multi-column list. Here it is a FrameLayout that holds one of Android's own adapter views;
// only the click listener type is used by the app.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
