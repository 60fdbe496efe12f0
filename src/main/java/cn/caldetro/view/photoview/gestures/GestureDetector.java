/*
 * Defines a touch gesture detector that takes MotionEvents, reports whether a scale is in progress
 * and passes gestures to a listener.
 */
package cn.caldetro.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent motionEvent);

    void setOnGestureListener(OnGestureListener listener);

}
