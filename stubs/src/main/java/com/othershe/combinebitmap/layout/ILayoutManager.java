// Stand-in for the CombineBitmap library (not served on Maven Central): only the members this app calls.
package com.othershe.combinebitmap.layout;

import android.graphics.Rect;

public interface ILayoutManager {
    /** Where each of count images sits in a square of size pixels, gap pixels apart. */
    Rect[] layout(int size, int gap, int count);
}
