/*
 * Callback contract that reports drag deltas, fling start point and velocity, and scale factor
 * about a focus point.
 */
package com.draroto.app.photoview;

interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
