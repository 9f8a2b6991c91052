/*
 * Adds mSpace pixels around RecyclerView items: each item gets left, right and bottom space, and
 * only adapter position 0 also gets top space, so neighbours are one mSpace apart.
 */
package com.draroto.app.ui.Lesson;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }

    }

    public SpaceItemDecoration(int space)
    {
        mSpace = space;
    }
}
