/*
 * Starts the app's shared services once per process. onCreate first creates the single
 * HdydDataSource that getDataSource hands out. It then sets up the global image loader so that
 * every image url is rewritten through OkHttpManager.toServer before it is fetched, and finally
 * starts the push client.
 */
package com.draroto.app;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.draroto.app.api.OkHttpManager;
import com.draroto.app.database.HdydDataSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * App start: image loader, push client and the app's data source.
 */
public class Application extends android.app.Application {

    /**
     * Static, so every caller sees the one instance; getDataSource returns null if it is called
     * before onCreate has run.
     */
    private static HdydDataSource mDataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        mDataSource = new HdydDataSource();
        initImageLoader(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static HdydDataSource getDataSource() {
        return mDataSource;
    }

    private static void initImageLoader(Context context) {
        // Image urls go to the app's server setting (app.server) the way OkHttpManager's requests do.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        // The url is rewritten before the connection opens; toServer returns it
                        // unchanged when no server is set.
                        return super.createConnection(OkHttpManager.toServer(url), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }
}
