/*
 * Fills a grid with at most three square-cropped image cells, each 100dp tall. Every picture
 * string is passed through OkHttpManager.toServer and loaded by Glide. Cells are recycled through
 * convertView.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.utils.Utils;

import java.util.List;

/**
 * Grid cells of up to three pictures, given as local paths or urls.
 */
public class ThreePictureAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 3;

    private final List<String> mPictures;
    private final Context mContext;

    public ThreePictureAdapter(List<String> pictures, Context context) {
        this.mPictures = pictures;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields 0 cells. Longer lists show only their first three, for example 5
        // pictures give 3 cells.
        return mPictures == null ? 0 : Math.min(mPictures.size(), MAX_COUNT);
    }

    @Override
    public Object getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Scale type and size are set only on new views. A recycled view already has them and just
        // gets a new image.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 100)));
        }
        Glide.with(mContext).load(OkHttpManager.toServer(mPictures.get(position))).into(imageView);
        return imageView;
    }
}
