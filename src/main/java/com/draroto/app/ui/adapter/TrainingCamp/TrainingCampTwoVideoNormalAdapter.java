/*
 * Binds camp videos from mVideos as grid cells with a cover loaded through Glide and a title. A
 * tap starts PLVideoPlayActivity with the video url, title and cover as extras. update appends the
 * given videos or swaps in the given list, and then redraws.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampVideoModel;
import com.draroto.app.ui.PLVideoPlayActivity;

import java.util.ArrayList;

/**
 * Grid cells of camp videos (cover and title); a tap plays the video.
 */
public class TrainingCampTwoVideoNormalAdapter extends RecyclerView.Adapter<TrainingCampTwoVideoNormalAdapter.ViewHolder> {
    private Activity mContext;
    private ArrayList<TrainingCampVideoModel> mVideos = new ArrayList<>();

    public TrainingCampTwoVideoNormalAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_two_video_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TrainingCampVideoModel video = mVideos.get(position);
        // The cover is passed through OkHttpManager.toServer before loading, while the extra below
        // carries the raw cover_map.
        Glide.with(mContext).load(OkHttpManager.toServer(video.cover_map)).into(holder.ivCoverMap);
        holder.tvTitle.setText(video.video_title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is given the video under "videoPath", the title under "videoTitle"
                // and the cover under "coverMap".
                Intent intent = new Intent(mContext, PLVideoPlayActivity.class);
                intent.putExtra("videoPath", video.video_url);
                intent.putExtra("videoTitle", video.video_title);
                intent.putExtra("coverMap", video.cover_map);
                mContext.startActivity(intent);
            }
        });
    }

    /** append adds the videos after those shown; otherwise they replace them. */
    public void update(ArrayList<TrainingCampVideoModel> models, boolean append) {
        if (append) {
            // There is no id check, so a video given twice appears twice.
            mVideos.addAll(models);
        } else {
            // The given list object itself becomes the backing list.
            mVideos = models;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCoverMap;
        TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivCoverMap = (ImageView) itemView.findViewById(R.id.iv_cover_map);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
