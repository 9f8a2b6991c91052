/*
 * Static Glide helpers for loading images into an ImageView; the overloads with bodies take a
 * local file or a resource id and make no request at all when the context is null.
 */
package com.draroto.app.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * @description： 图片加载
 */
public class GlideImgManager {

    public static void loadRoundCornerImage(Context context, String path, ImageView imageView) {
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
    }

    public static void loadGifImage(Context context, String path, ImageView imageView) {
    }

    public static void loadImage(Context context, String path, int width, int height, ImageView imageView) {
    }

    public static void loadCircleImage(Context context, String path, ImageView imageView) {
    }

    /**
     * 从本地直接加载
     *
     * @param context
     * @param file
     * @param imageView
     */
    public static void loadImage(Context context, File file, ImageView imageView) {
        // A null context skips the Glide request and leaves the ImageView unchanged.
        if (context != null) {

            Glide.with(context)
                    .load(file)
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        // resId is an Android resource id, loaded the same way as the file overload and skipped
        // when the context is null.
        if (context != null) {
            Glide.with(context)
                    .load(resId)
                    .into(imageView);
        }
    }

}
