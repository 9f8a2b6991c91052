/*
 * Callback contract that receives the tapped View and two float tap coordinates.
 */
package com.draroto.app.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
