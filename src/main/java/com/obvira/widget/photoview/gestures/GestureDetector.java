/*
 * Touch gesture detector fed raw motion events, reporting drag and scale to a listener.
 */
package com.obvira.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener( OnGestureListener listener);

}
