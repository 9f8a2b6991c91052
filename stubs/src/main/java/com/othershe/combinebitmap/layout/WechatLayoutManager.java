// Stand-in for the CombineBitmap library (not served on Maven Central): only the members this app calls.
package com.othershe.combinebitmap.layout;

import android.graphics.Rect;

/** Up to nine squares: one alone, two to four in two columns, five to nine in three; the top row is centred. */
public class WechatLayoutManager implements ILayoutManager {

    @Override
    public Rect[] layout(int size, int gap, int count) {
        count = Math.min(count, 9);
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int cell = (size - (columns + 1) * gap) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        Rect[] rects = new Rect[count];
        int firstRow = count - (rows - 1) * columns;
        for (int i = 0; i < count; i++) {
            int row = i < firstRow ? 0 : (i - firstRow) / columns + 1;
            int inRow = row == 0 ? firstRow : columns;
            int column = row == 0 ? i : (i - firstRow) % columns;
            int left = (size - inRow * cell - (inRow - 1) * gap) / 2 + column * (cell + gap);
            int y = top + row * (cell + gap);
            rects[i] = new Rect(left, y, left + cell, y + cell);
        }
        return rects;
    }
}
