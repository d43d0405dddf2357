/*
 * Callbacks that receive drag offsets, fling velocities and scale changes around a focus point.
 */
package com.obvira.widget.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx,float dy);

    void onFling(float startX,float startY,float velocityX,float velocityY);

    void onScale(float scaleChange, float focusX, float focusY);

}
