// Stand-in for the MRichEditor library (not served on Maven Central): only the members this app calls.
package com.hdl.mricheditor.bean;

public enum TitleType {
    H1, H2, H3, H4, H5, H6
}
