// Stand-in for the MRichEditor library (not served on Maven Central): only the members this app calls.
package com.hdl.mricheditor.utils;

import com.hdl.mricheditor.bean.TitleType;

import java.util.Locale;

public class TitleTypeUtils {

    /** The HTML tag name of the title type, e.g. "h3". */
    public static String valueOf(TitleType titleType) {
        return titleType.name().toLowerCase(Locale.US);
    }
}
