/*
 * Callback contract with one method that receives a RectF each time it is invoked.
 */
package com.draroto.app.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
