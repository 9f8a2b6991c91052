/*
 * Callback contract with one method that receives horizontal and vertical drag deltas.
 */
package com.draroto.app.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
