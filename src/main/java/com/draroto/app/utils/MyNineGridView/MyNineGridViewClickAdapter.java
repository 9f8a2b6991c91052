/*
 * Handles a tap in the nine-picture grid by collecting every item's big image url and opening
 * PhotoViewPagerDialog at the tapped index, so the pager holds the whole set.
 */
package com.draroto.app.utils.MyNineGridView;

import android.content.Context;

import com.draroto.app.ui.widget.PhotoViewPagerDialog;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the tapped picture of the grid full screen, with the others a swipe away.
 */
public class MyNineGridViewClickAdapter extends NineGridViewAdapter {

    public MyNineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        ArrayList<String> urls = new ArrayList<>();
        // Urls are added in grid order, so index points to the tapped picture in the pager as
        // well.
        for (ImageInfo info : imageInfo) {
            urls.add(info.getBigImageUrl());
        }
        new PhotoViewPagerDialog(context, urls, index).show();
    }
}
