/*
 * Binds search results from mMeetings: banner through ImageLoader, title, and update time. A tap
 * turns the meeting into a ShareModel, replaces the stored share info with it through
 * AccountUtils, and then starts MainActivity. update clears the list for a fresh page, or keeps it
 * for load-more, and appends the given meetings either way.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Meetings found by the search. Tapping one stores it as the share info and opens its home.
 */
public class SearchMeetingAdapter extends RecyclerView.Adapter<SearchMeetingAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<HistoryMeetingModel> mMeetings = new ArrayList<>();

    public SearchMeetingAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mMeetings.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_meeting, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HistoryMeetingModel meeting = mMeetings.get(position);
        ImageLoader.getInstance().displayImage(meeting.banner_img, holder.bannerImg);
        holder.title.setText(meeting.title);
        holder.time.setText(meeting.update_time);
        // The whole row is the tap target, since the listener is set on itemView.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModel shareModel = new ShareModel();
                shareModel.mCreateUserId = meeting.create_user_id;
                shareModel.mMeetingId = meeting.id;
                shareModel.mHasOpenLesson = meeting.has_open_lesson;
                shareModel.mMaxLessonCount = meeting.max_lesson_count;
                shareModel.mCurrentLessonCount = meeting.current_lesson_count;
                shareModel.mMeetingIdentify = meeting.meeting_identify;
                // Visit status is 1 only when meeting_identify is 1, and 2 for any other value,
                // for example 3 gives 2.
                shareModel.mMeetingVisitStatus = meeting.meeting_identify == 1 ? 1 : 2;
                // The old share info is removed before the new one is written, and MainActivity
                // starts only after that write.
                AccountUtils.removeShareInfo(mContext);
                AccountUtils.writeShareInfo(mContext, shareModel);
                mContext.startActivity(new Intent(mContext, MainActivity.class));
            }
        });
    }

    /**
     * A load-more page is appended; any other page replaces the list.
     */
    public void update(ArrayList<HistoryMeetingModel> meetings, boolean isLoadMore) {
        // There is no id check, so every given meeting is added, even on load-more.
        if (!isLoadMore) {
            mMeetings.clear();
        }
        mMeetings.addAll(meetings);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImg;
        TextView title;
        TextView time;

        ViewHolder(View view) {
            super(view);
            bannerImg = (ImageView) view.findViewById(R.id.banner_img);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
