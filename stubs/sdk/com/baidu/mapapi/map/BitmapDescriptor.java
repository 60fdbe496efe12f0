// Stand-in for the Baidu map SDK: a marker or info-window image. It keeps what it was made from
// (a View or a drawable resource id) and MapView shows that as a real child view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public final class BitmapDescriptor {
    final View mView;
    final int mResId;
    private boolean mRecycled = false;

    BitmapDescriptor(View view, int resId) {
        mView = view;
        mResId = resId;
    }

    /** After this the descriptor shows as an empty view. */
    public void recycle() {
        mRecycled = true;
    }

    /**
     * The view to show for this image: the kept View itself while it is not shown elsewhere, else a
     * picture of it; an ImageView for a resource id.
     */
    View obtainView(Context context) {
        if (mRecycled) {
            return new View(context);
        }
        if (mView != null) {
            if (mView.getParent() == null) {
                return mView;
            }
            ImageView copy = new ImageView(context);
            int width = mView.getWidth();
            int height = mView.getHeight();
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(bitmap));
                copy.setImageBitmap(bitmap);
            }
            return copy;
        }
        ImageView image = new ImageView(context);
        if (mResId != 0) {
            image.setImageResource(mResId);
        }
        return image;
    }
}
