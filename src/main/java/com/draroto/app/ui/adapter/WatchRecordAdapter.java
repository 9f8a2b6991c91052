/*
 * Shows watch-history records in a RecyclerView; each row has a cover image, a title, and a line
 * combining the watched percentage with a time. Row taps are forwarded to OnItemClickListener. The
 * host feeds pages through update, which clears the list on refresh and on load-more appends only
 * ids not yet listed.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.WatchRecordModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * The user's watch history: cover, title, how much was watched and when.
 */
public class WatchRecordAdapter extends RecyclerView.Adapter<WatchRecordAdapter.ViewHolder> {
    Context mContext;
    OnItemClickListener mListener;
    ArrayList<WatchRecordModel> mRecords = new ArrayList<>();

    public WatchRecordAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the lesson-video row layout; its tv_duration view carries the progress line (see
        // ViewHolder).
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WatchRecordModel record = mRecords.get(position);
        ImageLoader.getInstance().displayImage(record.video_cover_map, holder.cover);
        holder.title.setText(record.video_title);
        // update_time is shown unless it is null, empty or whitespace, in which case create_time
        // is used instead.
        String time = StringUtil.isBlank(record.update_time) ? record.create_time : record.update_time;
        // A watch_progress of 40 shows as 已观看40%, followed by two spaces and the time.
        holder.progress.setText("已观看" + record.watch_progress + "%  " + time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, record);
            }
        });
    }

    /** Appends the records not yet listed on load-more, else replaces the list. */
    public void update(ArrayList<WatchRecordModel> records, boolean isLoadMore) {
        if (!isLoadMore) {
            mRecords.clear();
        }
        // Ids are compared against the list as it grows, so even on a refresh an id repeated in
        // the same batch is kept only once.
        for (WatchRecordModel record : records) {
            boolean listed = false;
            for (WatchRecordModel old : mRecords) {
                listed |= old.id == record.id;
            }
            if (!listed) {
                mRecords.add(record);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView progress;

        ViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            title = (TextView) view.findViewById(R.id.tv_title);
            // Because this field is bound to tv_duration, the progress-and-time text lands in the
            // layout's duration slot.
            progress = (TextView) view.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, WatchRecordModel record);
    }
}
