// Stand-in for the CombineBitmap library (not served on Maven Central): only the members this app calls.
package com.othershe.combinebitmap.listener;

public interface OnSubItemClickListener {
    void onSubItemClick(int index);
}
