/*
 * Shows a lesson's playback videos in item_lesson_video and starts playback through the listener,
 * with a password dialog in between for protected videos. liveBean and historyMeetingModel are
 * public fields the caller sets before binding. They feed both the cover fallback in
 * PreliveVideoListAdapter.coverOf and the password rule in needsPwd. The constructor's list is the
 * same one update later clears and fills.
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
import com.draroto.app.model.MessageBean;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.draroto.app.ui.fragment.BottomDialogPwdFragment;
import com.draroto.app.ui.widget.MediaController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * A lesson's playback videos: cover, title, length and how much the user watched. A video with
 * enter_pwd 1 asks ordinary viewers (meeting identity 0) for its password before it plays.
 */
public class PlaybackListAdapter extends RecyclerView.Adapter<PlaybackListAdapter.ViewHolder> {
    Activity mContext;
    /**
     * The caller's list is kept by reference and must be non-null, since getItemCount reads its
     * size.
     */
    ArrayList<MessageBean> mVideos;
    OnPlaybackClickListener mListener;
    public HistoryMeetingModel historyMeetingModel;
    public LiveBean liveBean;
    /**
     * Keeps the latest dialog so its callbacks can dismiss it; each protected tap replaces it with
     * a new one.
     */
    private BottomDialogPwdFragment mPwdFragment;

    public PlaybackListAdapter(Activity context, ArrayList<MessageBean> videos, OnPlaybackClickListener listener) {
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
        final MessageBean video = mVideos.get(position);
        ImageLoader.getInstance().displayImage(PreliveVideoListAdapter.coverOf(video.coverMap, liveBean, historyMeetingModel), holder.cover);
        holder.title.setText(video.chatTitle);
        // The multiplication by 1000 is done in long arithmetic, so a large duration cannot
        // overflow int.
        String line = "时长 " + MediaController.stringForTime(video.duration * 1000L);
        // Skipping the percentage when the length is 0 or less avoids dividing by zero.
        if (video.duration > 0) {
            // Integer division, capped at 100. With duration 120, watching 90 gives 9000/120 =
            // 75%, and watching 150 gives 125, shown as 100.
            line += "  已观看" + Math.min(100, video.currentDuration * 100 / video.duration) + "%";
        }
        // Protected videos get an extra password tag on the same line.
        holder.duration.setText(needsPwd(video) ? line + "  需密码" : line);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsPwd(video)) {
                    askPwd(video);
                } else {
                    mListener.onPlayClick(video, video.getContent());
                }
            }
        });
    }

    private boolean needsPwd(MessageBean video) {
        // All must hold: enterPwd is 1, the password is neither blank nor "null", and either
        // liveBean is null or its identity is 0. With liveBean unset every protected video asks; a
        // viewer with a non-zero identity plays directly.
        return video.enterPwd == 1 && !StringUtil.isBlank(video.getPwd()) && !"null".equals(video.getPwd())
                && (liveBean == null || liveBean.mLiveMeetingIdentity == 0);
    }

    private void askPwd(MessageBean video) {
        mPwdFragment = new BottomDialogPwdFragment();
        mPwdFragment.setMessageBean(video);
        mPwdFragment.initData(new BottomDialogPwdFragment.OnClickListener() {
            @Override
            public void onClick(boolean isConfirm, LessonBean bean) {
                // The lesson-form callback only closes the dialog and starts nothing.
                mPwdFragment.dismiss();
            }

            @Override
            public void onLessonVideoClick(boolean isConfirm, MessageBean bean) {
                mPwdFragment.dismiss();
                // Plays the bean the dialog hands back, with its content as the URL, just as an
                // unprotected tap does.
                mListener.onPlayClick(bean, bean.getContent());
            }
        });
        // getFragmentManager is an Activity method, which is why the adapter holds an Activity
        // rather than a plain Context.
        mPwdFragment.show(mContext.getFragmentManager(), "BottomDialogPwdFragment");
    }

    /** Appends the page on load-more, else replaces the list. */
    public void update(ArrayList<MessageBean> videos, boolean isLoadMore) {
        if (!isLoadMore) {
            // Clears the caller's list in place, since it is shared by reference.
            mVideos.clear();
        }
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

    public interface OnPlaybackClickListener {
        void onPlayClick(MessageBean msg, String videoUrl);
    }
}
