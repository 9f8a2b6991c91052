/*
 * Callback contract that receives a scale factor together with its focus coordinates.
 */
package com.draroto.app.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
