// Stand-in for the XPopup 1.x library (not served on Maven Central): only the members this app calls.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
