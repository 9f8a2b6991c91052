/*
 * Callback contract with one method that receives the ImageView an outside tap concerns.
 */
package com.draroto.app.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
