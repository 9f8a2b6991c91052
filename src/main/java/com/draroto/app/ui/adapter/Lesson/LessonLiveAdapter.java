/*
 * Shows a list of LessonBean items as rows with a cover image, a title and a status label, and
 * passes taps on a row to a listener set by the caller. update either replaces the held list or
 * appends incoming beans whose id is not yet present. onBindViewHolder then reads the bean at each
 * position and picks the label from the lesson and live status codes.
 */
package com.draroto.app.ui.adapter.Lesson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.Bean.Lesson.LessonBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class LessonLiveAdapter extends RecyclerView.Adapter<LessonLiveAdapter.ViewHolder> {

    Context mContext;

    /**
     * Backing list. update may append to this same list in place, or swap it for the list the
     * caller passes in.
     */
    List<LessonBean> mmLessonModels = new ArrayList<>();

    /**
     * Set through setOnItemClickListener. Every row tap calls it with no null check, so it must be
     * set before rows can be tapped.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, LessonBean info);
    }

    public LessonLiveAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mmLessonModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_two_video_normal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final LessonBean lessonModel = mmLessonModels.get(position);

        // A URL that is blank or is the literal text "null" is skipped, so no image load starts
        // for it.
        if (!"null".equals(lessonModel.mBannerUrl) && !StringUtil.isBlank(lessonModel.mBannerUrl)) {
            ImageLoader.getInstance().displayImage(lessonModel.mBannerUrl, holder.ivCoverMap);
        }

        // A blank title, or one equal to the text "null", falls back to the app name string.
        if (!"null".equals(lessonModel.mTitle) && !StringUtil.isBlank(lessonModel.mTitle)) {
            holder.tvTitle.setText(lessonModel.mTitle);
        } else {
            holder.tvTitle.setText(R.string.app_name);
        }

        //课程状态
        if (lessonModel.getmLessonStatus() == 0) {
            // Each branch sets the visibility explicitly because holders are reused, and a label
            // shown for an earlier row would otherwise stay. Status 0 shows the checking text.
            // Status 1 shows the living text only when the live status is 1. Status 2 shows the
            // expired text. Any other code hides the label.
            holder.tvLessonLiving.setVisibility(View.VISIBLE);
            holder.tvLessonLiving.setText(R.string.checking);
        } else if (lessonModel.getmLessonStatus() == 1) {
            if (lessonModel.getmLiveStatus() == 1) {
                //进行直播
                holder.tvLessonLiving.setVisibility(View.VISIBLE);
                holder.tvLessonLiving.setText(R.string.txt_living);
            } else {
                holder.tvLessonLiving.setVisibility(View.GONE);
            }
        } else if (lessonModel.getmLessonStatus() == 2) {
            //结束
            holder.tvLessonLiving.setVisibility(View.VISIBLE);
            holder.tvLessonLiving.setText(R.string.out_time);
        } else {
            holder.tvLessonLiving.setVisibility(View.GONE);
        }

        // The listener receives the bean captured for this bind, not a bean looked up again at tap
        // time.
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, lessonModel);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llContainer;
        public ImageView ivCoverMap;
        public TextView tvLessonLiving;
        public TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            ivCoverMap = (ImageView) itemView.findViewById(R.id.iv_cover_map);
            tvLessonLiving = (TextView) itemView.findViewById(R.id.tv_lesson_living);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * With isLoadMore and a non-empty list, incoming beans are appended unless their id is already
     * held. Example: held ids [1,2,3] and incoming [3,4] give [1,2,3,4], and an insert of 1 item
     * at position 3 is notified. Otherwise the incoming list replaces the held one.
     */
    public void update(List<LessonBean> mmLessonModels, boolean isLoadMore) {
        int oldSize = this.mmLessonModels.size();

        if (isLoadMore && this.mmLessonModels.size() > 0) {
            boolean hasRepeat = false;
            // resultList is the same object as the held list, so the add below grows the held list
            // directly.
            List<LessonBean> resultList = this.mmLessonModels;
            for (int i = 0; i < mmLessonModels.size(); i++) {
                LessonBean t = mmLessonModels.get(i);
                // The scan runs over the held list while it grows, so a bean repeated inside the
                // incoming list is also added only once.
                for (int j = 0; j < this.mmLessonModels.size(); j++) {
                    if (this.mmLessonModels.get(j).getmId() ==
                            t.getmId()) {
                        hasRepeat = true;
                        break;
                    }
                }
                if (hasRepeat) {
                    hasRepeat = false;
                } else {
                    resultList.add(t);
                }
            }
            mmLessonModels = resultList;
        }

        // In the load-more branch this reassigns the already-grown list. In the other case it
        // adopts the caller's list itself.
        this.mmLessonModels = mmLessonModels;

        // oldSize was taken before any append, so the notified range covers exactly the added
        // rows. If load-more ran on an empty list, it starts at 0 and spans the whole incoming
        // list.
        if (isLoadMore)
            notifyItemRangeInserted(oldSize, this.mmLessonModels.size() - oldSize);
        else
            notifyDataSetChanged();
    }
}
