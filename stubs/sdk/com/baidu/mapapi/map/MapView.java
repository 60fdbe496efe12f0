// Stand-in for the Baidu map SDK: the map widget. No map tiles are drawn: it is a plain FrameLayout
// with a flat background on which polylines are drawn, each Marker and the InfoWindow are child
// views (built from their BitmapDescriptor) placed at their points by a Web Mercator projection of
// the BaiduMap's centre and zoom, and "+"/"-" buttons change the zoom by one level. The centre and
// zoom are written in a corner.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends FrameLayout {
    private static final int BACKGROUND_COLOR = Color.rgb(0xf2, 0xef, 0xe9);

    private BaiduMap mMap;
    private OverlayLayer mLayer;
    private View mInfoWindowHolder;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mMap = new BaiduMap(this);
        mLayer = new OverlayLayer(context);
        addView(mLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1f));
        zoomControls.addView(zoomButton(context, "\u2212", -1f));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM);
        int margin = dp(8);
        params.setMargins(margin, margin, margin, dp(24));
        addView(zoomControls, params);
    }

    private TextView zoomButton(Context context, String text, final float step) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(36), dp(36));
        params.topMargin = dp(1);
        button.setLayoutParams(params);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus status = mMap.getMapStatus();
                mMap.setMapStatus(new MapStatusUpdate(null, status.zoom + step, null));
            }
        });
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing runs in the background, so there is nothing to pause. */
    public void onPause() {
    }

    /**
     * Empty in this stub, as is onPause; the SDK's MapView resumes its map rendering here.
     */
    public void onResume() {
    }

    /** Removes all overlays and listeners. */
    public void onDestroy() {
        // Only clears the BaiduMap here, so the view, its zoom buttons and later setMapStatus
        // calls keep working afterwards, whereas the SDK's onDestroy releases the map and it must
        // not be used again.
        mMap.destroy();
    }

    void onOverlayAdded(Overlay overlay) {
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            FrameLayout holder = new FrameLayout(getContext());
            holder.setTag(marker);
            // A View given to fromView is added itself while it has no parent, so later changes to
            // that view show on the map; the SDK instead turns the view into a bitmap once, when
            // the descriptor is made.
            holder.addView(marker.mIcon.obtainView(getContext()));
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (marker.mMap != null) {
                        marker.mMap.onMarkerClick(marker);
                    }
                }
            });
            marker.mHolder = holder;
            mLayer.addView(holder, markerIndex(marker.mZIndex));
        } else {
            mLayer.invalidate();
        }
    }

    /** Markers are kept in zIndex order (a later one above earlier ones of equal zIndex), below the info window. */
    private int markerIndex(int zIndex) {
        for (int i = 0; i < mLayer.getChildCount(); i++) {
            Object tag = mLayer.getChildAt(i).getTag();
            if (!(tag instanceof Marker) || ((Marker) tag).mZIndex > zIndex) {
                return i;
            }
        }
        return mLayer.getChildCount();
    }

    void onOverlayRemoved(Overlay overlay) {
        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            if (marker.mHolder != null) {
                // frees the icon's view so that its descriptor can be shown again
                ((ViewGroup) marker.mHolder).removeAllViews();
                mLayer.removeView(marker.mHolder);
                marker.mHolder = null;
            }
        } else {
            mLayer.invalidate();
        }
    }

    void onMarkerIconChanged(Marker marker) {
        if (marker.mHolder != null) {
            ViewGroup holder = (ViewGroup) marker.mHolder;
            holder.removeAllViews();
            holder.addView(marker.mIcon.obtainView(getContext()));
        }
    }

    void onInfoWindowShown(final InfoWindow infoWindow) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.setTag(infoWindow);
        if (infoWindow.mBitmap != null) {
            holder.addView(infoWindow.mBitmap.obtainView(getContext()));
        }
        holder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindow.mListener != null) {
                    infoWindow.mListener.onInfoWindowClick();
                }
            }
        });
        mInfoWindowHolder = holder;
        mLayer.addView(holder);
    }

    void onInfoWindowHidden() {
        if (mInfoWindowHolder != null) {
            ((ViewGroup) mInfoWindowHolder).removeAllViews();
            mLayer.removeView(mInfoWindowHolder);
            mInfoWindowHolder = null;
        }
    }

    void onMapStatusChanged() {
        mLayer.requestLayout();
        mLayer.invalidate();
    }

    /** The layer under the zoom buttons: draws background and polylines, places markers. */
    private class OverlayLayer extends ViewGroup {
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        OverlayLayer(Context context) {
            super(context);
            setWillNotDraw(false);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeJoin(Paint.Join.ROUND);
            mLinePaint.setStrokeCap(Paint.Cap.ROUND);
            mTextPaint.setColor(Color.GRAY);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        }

        private float screenX(LatLng point) {
            MapStatus status = mMap.getMapStatus();
            float density = getResources().getDisplayMetrics().density;
            return (float) (getWidth() / 2.0 + Projection.worldX(point.longitude, status.zoom, density)
                    - Projection.worldX(status.target.longitude, status.zoom, density));
        }

        private float screenY(LatLng point) {
            MapStatus status = mMap.getMapStatus();
            float density = getResources().getDisplayMetrics().density;
            return (float) (getHeight() / 2.0 + Projection.worldY(point.latitude, status.zoom, density)
                    - Projection.worldY(status.target.latitude, status.zoom, density));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(unspecified, unspecified);
            }
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Object tag = child.getTag();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left;
                int top;
                if (tag instanceof Marker) {
                    Marker marker = (Marker) tag;
                    left = Math.round(screenX(marker.mPosition) - marker.mAnchorX * width);
                    top = Math.round(screenY(marker.mPosition) - marker.mAnchorY * height);
                } else if (tag instanceof InfoWindow && ((InfoWindow) tag).mPosition != null) {
                    InfoWindow infoWindow = (InfoWindow) tag;
                    left = Math.round(screenX(infoWindow.mPosition) - width / 2f);
                    top = Math.round(screenY(infoWindow.mPosition) - height - infoWindow.mYOffset);
                } else {
                    left = 0;
                    top = 0;
                }
                child.layout(left, top, left + width, top + height);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(BACKGROUND_COLOR);
            for (Overlay overlay : mMap.getOverlays()) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    mPath.reset();
                    for (int i = 0; i < line.mPoints.size(); i++) {
                        LatLng point = line.mPoints.get(i);
                        if (i == 0) {
                            mPath.moveTo(screenX(point), screenY(point));
                        } else {
                            mPath.lineTo(screenX(point), screenY(point));
                        }
                    }
                    mLinePaint.setColor(line.mColor);
                    mLinePaint.setStrokeWidth(line.mWidth);
                    canvas.drawPath(mPath, mLinePaint);
                }
            }
            MapStatus status = mMap.getMapStatus();
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  %.1f", status.target.latitude, status.target.longitude, status.zoom),
                    dp(6), getHeight() - dp(6), mTextPaint);
        }
    }
}
