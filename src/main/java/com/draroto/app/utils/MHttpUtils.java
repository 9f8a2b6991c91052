/*
 * A builder-style multipart upload: the caller sets the url, adds files and names the reply class,
 * then uploadFileMult posts them in one request through a shared OkHttp client. The call runs on
 * OkHttp's thread. Success and every failure are posted back to the main thread through the
 * handler, so callback code can touch views. Each instance keeps the files added to it, so reusing
 * one instance sends the earlier files again.
 */
package com.draroto.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draroto.app.api.OkHttpManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hdl.myhttputils.CommCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart file upload: url(..).addUploadFiles(..).setJavaBean(..).uploadFileMult(..).
 * Each file goes as a part named "file" under its own name; the reply is parsed by Gson into the
 * java bean and handed to the callback on the main thread.
 */
public class MHttpUtils {
    private static final String TAG = "MHttpUtils";
    /**
     * One client is shared by all instances, so connection pools and threads are shared too.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Files accumulate across addUploadFiles calls and are never cleared.
     */
    private final List<File> mFiles = new ArrayList<>();
    private String mUrl;
    private Class<?> mJavaBean;

    public MHttpUtils url(String url) {
        mUrl = url;
        return this;
    }

    public MHttpUtils addUploadFiles(List<File> files) {
        mFiles.addAll(files);
        return this;
    }

    public MHttpUtils setJavaBean(Class<?> javaBean) {
        mJavaBean = javaBean;
        return this;
    }

    public <T> void uploadFileMult(final CommCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : mFiles) {
            // All parts share the field name "file"; each part is told apart by its file name.
            // With no files added, OkHttp refuses to build an empty multipart body and throws on
            // the calling thread.
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(OkHttpManager.toServer(mUrl)).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload failed: " + mUrl, e);
                failed(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply fails with text such as "HTTP 404", and its body is not
                    // parsed.
                    if (!response.isSuccessful()) {
                        failed(callback, "HTTP " + response.code());
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    final T data = (T) new Gson().fromJson(response.body().string(), mJavaBean);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucess(data);
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    Log.e(TAG, "bad reply: " + mUrl, e);
                    failed(callback, e.toString());
                } finally {
                    // Closes the response on every path, including the early failure return.
                    response.close();
                }
            }
        });
    }

    private <T> void failed(final CommCallback<T> callback, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(msg);
            }
        });
    }
}
