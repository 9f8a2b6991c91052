/*
 * Shows a lesson's prelive videos in item_lesson_video and passes the tapped video and its URL to
 * the listener. The caller sets liveBean and historyMeetingModel before binding so coverOf can
 * pick a fallback picture. coverOf is package-visible and also used by PlaybackListAdapter. The
 * constructor's list is kept and changed in place by update.
 */
package com.draroto.app.ui.adapter.Lesson;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.PreliveVideoBean;
import com.draroto.app.ui.widget.MediaController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * Prelive videos of a lesson: cover, title and length. A video without a cover shows the lesson
 * banner, else the meeting banner.
 */
public class PreliveVideoListAdapter extends RecyclerView.Adapter<PreliveVideoListAdapter.ViewHolder> {
    Activity mContext;
    ArrayList<PreliveVideoBean> mVideos;
    OnPreliveClickListener mListener;
    /**
     * Set by the caller. Null is allowed and skips that fallback level in coverOf.
     */
    public HistoryMeetingModel historyMeetingModel;
    public LiveBean liveBean;

    public PreliveVideoListAdapter(Activity context, ArrayList<PreliveVideoBean> videos, OnPreliveClickListener listener) {
        mContext = context;
        mVideos = videos;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PreliveVideoBean video = mVideos.get(position);
        ImageLoader.getInstance().displayImage(coverOf(video.cover_map, liveBean, historyMeetingModel), holder.cover);
        holder.title.setText(video.video_title);
        // Scaled by 1000 in long arithmetic before formatting. Unlike playback rows, no watched
        // percentage is shown.
        holder.duration.setText("时长 " + MediaController.stringForTime(video.video_duration * 1000L));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes video_url as given; no password check applies to these videos.
                mListener.onPlayClick(video, video.video_url);
            }
        });
    }

    /** The cover itself when set, else the lesson banner, else the meeting banner. */
    static String coverOf(String cover, LiveBean liveBean, HistoryMeetingModel meeting) {
        // The literal text "null" counts as missing, the same as a blank string.
        if (!StringUtil.isBlank(cover) && !"null".equals(cover)) {
            return cover;
        }
        // The lesson banner wins over the meeting banner whenever liveBean is present and its
        // banner is not blank.
        if (liveBean != null && !StringUtil.isBlank(liveBean.getmLessonBaner())) {
            return liveBean.getmLessonBaner();
        }
        // With cover "null", liveBean null and a meeting with banner B, the result is B. With no
        // meeting model the result is null.
        return meeting == null ? null : meeting.banner_img;
    }

    /** Appends the page on load-more, else replaces the list. */
    public void update(ArrayList<PreliveVideoBean> videos, boolean isLoadMore) {
        if (!isLoadMore) {
            // Clears the caller's list in place, since it is shared by reference.
            mVideos.clear();
        }
        // Load-more pages are appended as they come; unlike LessonListAdapter, nothing checks for
        // duplicate ids.
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView duration;

        ViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            title = (TextView) view.findViewById(R.id.tv_title);
            duration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }

    public interface OnPreliveClickListener {
        void onPlayClick(PreliveVideoBean model, String videoUrl);
    }
}
