// Stand-in for the PLA library's MultiColumnListView (not served by any registry). It hands on to
// Android's own GridView with two columns (its only child, filling this view); clicks reach the
// app's listener with the adapter position.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
    private final GridView mGridView;

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridView = new GridView(context);
        mGridView.setNumColumns(2);
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            mGridView.setOnItemClickListener(null);
            return;
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(MultiColumnListView.this, view, position, id);
            }
        });
    }

    public void setSelector(int resID) {
        mGridView.setSelector(resID);
    }
}
