/*
 * Shows a list of image URL strings in a RecyclerView, loading each one into its cell's ImageView
 * with Picasso. A placeholder is shown while an image loads, and the result is scaled to the view
 * and center-cropped. update either replaces the URL list or appends the URLs not already in it,
 * then tells the RecyclerView which rows changed.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroto.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    Context mContext;
    /**
     * Starts empty so the list shows nothing before update; update may store the caller's list
     * object itself.
     */
    ArrayList<String> pictures = new ArrayList<>();

    public PictureAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row index, so an id follows the position rather than the URL shown
        // there.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PictureAdapter.ViewHolder holder, final int position) {
        final String model = pictures.get(position);
        // fit() resizes the image to the ImageView's measured size, and centerCrop fills that
        // size, trimming whatever overflows.
        Picasso.with(mContext).load(model).placeholder(R.drawable.image_placeholder).fit().centerCrop().into(holder.ivPicture);
    }

    /**
     * Append mode, used only when pictures is non-empty, compares URLs with TextUtils.equals,
     * which also treats two nulls as equal. Example: [u1] plus [u1, u2] gives [u1, u2] and reports
     * one insertion at index 1; otherwise the list is replaced.
     */
    public void update(ArrayList<String> models, boolean pullOrPull) {
        int oldSize = this.pictures.size();
        if (pullOrPull && this.pictures.size() > 0) {// 追加模式且adapter数组大于0
            // Same list object as pictures, so the inner loop also checks URLs appended earlier in
            // this call.
            ArrayList<String> newModels = pictures;
            for (int i = 0; i < models.size(); i++) {
                boolean flag = false;
                String model = models.get(i);// 每个对象
                for (int j = 0; j < this.pictures.size(); j++)
                    if (TextUtils.equals(this.pictures.get(j), model)) {
                        flag = true;
                        break;
                    }
                if (!flag)
                    newModels.add(model);//把不重复的对象放进pictures
            }
            pictures = newModels;
        } else {
            this.pictures = models;
        }

        // The inserted range starts at the old size; if the list was empty before, it covers all
        // of models.
        if (pullOrPull) {
            notifyItemRangeInserted(oldSize, this.pictures.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPicture;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);

        }
    }
}
