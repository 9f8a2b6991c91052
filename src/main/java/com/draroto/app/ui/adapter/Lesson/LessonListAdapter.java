/*
 * Shows a meeting's lessons as item_lesson_list cards with banner, title, an optional status
 * label, cost and an edit button. mLessons belongs to the adapter and is filled only through
 * update, which skips lessons whose id is already listed. The card and the edit button share one
 * click handler, so the listener tells them apart by the view it receives.
 */
package com.draroto.app.ui.adapter.Lesson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * Lessons of a meeting: banner, title, state and cost. Taps on the card and on the edit button
 * (shown to the meeting's host and admins) go to the listener with the tapped view.
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.ViewHolder> {
    Context mContext;
    OnItemClickListener mListener;
    ArrayList<LessonBean> mLessons = new ArrayList<>();

    public LessonListAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mLessons.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LessonBean lesson = mLessons.get(position);
        ImageLoader.getInstance().displayImage(lesson.mBannerUrl, holder.banner);
        holder.title.setText(lesson.mTitle);
        // Made visible first because a recycled holder may have hidden it.
        holder.status.setVisibility(View.VISIBLE);
        // Order matters: lesson status wins over live status. Status 0 shows checking and 2 shows
        // out of time; otherwise live status 1 shows the live label, and any other case hides it.
        // Status 2 with live 1 shows out of time.
        if (lesson.mLessonStatus == 0) {
            holder.status.setText(R.string.checking);
        } else if (lesson.mLessonStatus == 2) {
            holder.status.setText(R.string.out_time);
        } else if (lesson.mLiveStatus == 1) {
            holder.status.setText(R.string.txt_living);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        // Paid only when the cost is not blank, not "0" and not the text "null". "50" shows
        // "50积分"; any of the others shows "免费" (free). A cost such as "0.00" still counts as paid.
        boolean paid = !StringUtil.isBlank(lesson.cost) && !"0".equals(lesson.cost) && !"null".equals(lesson.cost);
        holder.cost.setText(paid ? lesson.cost + "积分" : "免费");
        // Identity values 1 and 3 show the edit button; all other values hide it.
        holder.edit.setVisibility(lesson.mMeetingIdentify == 1 || lesson.mMeetingIdentify == 3 ? View.VISIBLE : View.GONE);

        // One handler per bind serves both views and closes over this lesson.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, lesson);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.edit.setOnClickListener(click);
    }

    /** Appends the lessons not yet listed on load-more, else replaces the list. */
    public void update(ArrayList<LessonBean> lessons, boolean isLoadMore) {
        if (!isLoadMore) {
            // On refresh the list is emptied first, so the check below only drops repeats inside
            // the new page.
            mLessons.clear();
        }
        for (LessonBean lesson : lessons) {
            boolean listed = false;
            for (LessonBean old : mLessons) {
                // Scans every listed lesson, including those added earlier in this same loop, so
                // an id repeated within one page is kept once. The cost is listed size times page
                // size.
                listed |= old.mId == lesson.mId;
            }
            if (!listed) {
                mLessons.add(lesson);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView banner;
        TextView title;
        TextView status;
        TextView cost;
        View edit;

        ViewHolder(View view) {
            super(view);
            banner = (ImageView) view.findViewById(R.id.iv_banner);
            title = (TextView) view.findViewById(R.id.tv_title);
            status = (TextView) view.findViewById(R.id.tv_status);
            cost = (TextView) view.findViewById(R.id.tv_cost);
            edit = view.findViewById(R.id.lesson_edit_ly);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LessonBean lesson);
    }
}
