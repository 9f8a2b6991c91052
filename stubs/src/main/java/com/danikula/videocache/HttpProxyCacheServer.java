// Stand-in for the VideoCache library (not served on Maven Central): only the members this app calls.
// No local caching proxy is run: urls are played from their source.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void shutdown() {
    }
}
