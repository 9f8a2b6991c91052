/*
 * Binds lessons from mLessons with banner, title and a radio button. The checked radio is
 * whichever lesson's mId equals that of mSelected. A tap stores that lesson as the single
 * selection, redraws so only its radio is checked, and passes it to the listener.
 * getSelectLessonModel returns the current pick. update replaces or appends, dropping ids already
 * listed.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lessons to share in a chat; a tap selects one lesson, which getSelectLessonModel returns.
 */
public class ShareLessonListAdapter extends RecyclerView.Adapter<ShareLessonListAdapter.ViewHolder> {
    Context mContext;
    OnItemClickListener mListener;
    ArrayList<HistoryLessonBean> mLessons = new ArrayList<>();
    /**
     * Null until the first tap. It is not cleared by update, so a pick survives a page swap.
     */
    private HistoryLessonBean mSelected;

    public ShareLessonListAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public HistoryLessonBean getSelectLessonModel() {
        return mSelected;
    }

    @Override
    public int getItemCount() {
        return mLessons.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_lesson, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HistoryLessonBean lesson = mLessons.get(position);
        ImageLoader.getInstance().displayImage(lesson.getmBannerUrl(), holder.banner);
        holder.title.setText(lesson.getmTitle());
        // The comparison is by mId rather than by object, so a reloaded lesson with the same id
        // stays checked.
        holder.select.setChecked(mSelected != null && mSelected.mId == lesson.mId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = lesson;
                // A full redraw is needed so the radio checked before is cleared, since each radio
                // is set only in binding.
                notifyDataSetChanged();
                // Called with no null check, so the constructor needs a non-null listener.
                mListener.onItemClick(v, lesson);
            }
        });
    }

    /** Appends the lessons not yet listed on load-more, else replaces the list. */
    public void update(ArrayList<HistoryLessonBean> lessons, boolean isLoadMore) {
        // Even a replace runs the id check below, so repeats inside one page are dropped.
        if (!isLoadMore) {
            mLessons.clear();
        }
        for (HistoryLessonBean lesson : lessons) {
            boolean listed = false;
            for (HistoryLessonBean old : mLessons) {
                // Does not stop early; it ORs over every shown lesson.
                listed |= old.mId == lesson.mId;
            }
            if (!listed) {
                mLessons.add(lesson);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton select;
        ImageView banner;
        TextView title;

        ViewHolder(View view) {
            super(view);
            select = (RadioButton) view.findViewById(R.id.rb_select);
            banner = (ImageView) view.findViewById(R.id.iv_banner);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, HistoryLessonBean lesson);
    }
}
