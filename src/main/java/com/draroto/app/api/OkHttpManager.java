/*
 * sendComplexForm builds a url-encoded POST from a map and sends it on one shared OkHttp client
 * after toServer's rewrite. It parses the reply body into a JSONObject on the network thread and
 * posts the callback to the main thread. Image downloads also go through toServer, so any change
 * to its rewrite affects both paths.
 */
package com.draroto.app.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts forms to the app's server and hands the JSON reply to a Fun4 on the main thread.
 * A failed request (network error, non-2xx, body that is no JSON object) is only logged.
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";
    /**
     * Created on the first getInstance call; the method is synchronized, so two threads cannot
     * create two clients.
     */
    private static OkHttpManager sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpManager();
        }
        return sInstance;
    }

    /**
     * With the system property app.server set (e.g. http://127.0.0.1:8080), an http(s) URL keeps
     * its path and query and takes scheme, host and port from it; a ws(s) URL goes to
     * ws://host:(port + 2). Without it the URL is returned unchanged.
     */
    public static String toServer(String url) {
        String server = System.getProperty("app.server");
        int start = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || start < 0) {
            return url;
        }
        int end = start + 3;
        // Finds the end of the host part: for a host followed by "/api/x?y=1", the loop stops at
        // the first '/' and keeps "/api/x?y=1"; when there is no '/', '?' or '#', the kept tail is
        // empty.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String scheme = url.substring(0, start).toLowerCase();
        URI uri = URI.create(server);
        if (scheme.equals("ws") || scheme.equals("wss")) {
            // With app.server on port 8080, a ws url goes to port 8082 of that host and keeps its
            // tail.
            return "ws://" + uri.getHost() + ":" + (uri.getPort() + 2) + url.substring(end);
        }
        if (scheme.equals("http") || scheme.equals("https")) {
            return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() + url.substring(end);
        }
        return url;
    }

    public void sendComplexForm(final String url, Map<String, String> params, final Fun4 callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // A null map sends an empty form; entries with a null value are left out rather than sent.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(toServer(url)).post(form.build()).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not on the
        // caller's thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx replies end here, and the callback is never called.
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "HTTP " + response.code() + ": " + url);
                        return;
                    }
                    // Parsed on the worker thread; a body that is a JSON array or not JSON at all
                    // throws and is logged below.
                    final JSONObject json = new JSONObject(response.body().string());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A JSONException thrown by the caller's handler is caught here on
                                // the main thread and logged.
                                callBack.onResponse(json);
                            } catch (JSONException e) {
                                Log.e(TAG, "reply not handled: " + url, e);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "bad reply: " + url, e);
                } finally {
                    // Closes the response on every path, including the early return for non-2xx
                    // replies.
                    response.close();
                }
            }
        });
    }

    public static abstract class Fun4 {
        /**
         * Runs on the main thread and may throw JSONException while reading the reply.
         */
        public abstract void onResponse(JSONObject jsonObject) throws JSONException;
    }
}
