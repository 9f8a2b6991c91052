// Stand-in for the LRecyclerView library (not served on Maven Central): only the members this app calls.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
