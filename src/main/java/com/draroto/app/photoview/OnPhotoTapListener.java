/*
 * Callback contract that receives the tapped ImageView and two float tap coordinates.
 */
package com.draroto.app.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
