/*
 * Adapter for the banner library that draws each image by handing its path object to Glide and
 * loading the result into the given ImageView.
 */
package com.draroto.app.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    /**
     * 加载图片到imageview
     * @param context
     * @param path
     * @param imageView
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // The path is passed to Glide unchanged.
        Glide.with(context)                             //配置上下文
                .load(path)      //设置图片路径
                .into(imageView);
    }
}
