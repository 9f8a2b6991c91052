/*
 * Shows a list of past lessons as cards with a banner image, title, update time and a status
 * label, and lets the host screen react when a card is tapped. The host passes an
 * OnItemClickListener at construction and feeds data through update(), either replacing the whole
 * list or appending a page. On append, lessons whose id is already shown are skipped, and only the
 * newly added range is announced to the RecyclerView. Each bound row reads its lesson from
 * mLessons by position.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.Bean.Lesson.HistoryLessonBean;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HistoryLessonAdapter extends RecyclerView.Adapter<HistoryLessonAdapter.ViewHolder> {

    Context mContext;
    OnItemClickListener mListener;
    /**
     * Backing list for the rows; update() may swap it for the caller's list object rather than
     * copying into it.
     */
    ArrayList<HistoryLessonBean> mLessons = new ArrayList<>();

    private OkHttpManager manager;
    private ShareModel mShareModel;
    private MemberModel mLoginProfile;

    public HistoryLessonAdapter(Context context,OnItemClickListener listener){
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mLessons.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_lessson,parent,false);
        manager = OkHttpManager.getInstance();
        mShareModel = AccountUtils.readShareInfo(mContext);
        mLoginProfile = AccountUtils.readLoginMember(mContext);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The lesson is captured as final so the click handlers below act on the row's lesson as
        // it was when bound.
        final HistoryLessonBean lessonBean = mLessons.get(position);

        ImageLoader.getInstance().displayImage(lessonBean.getmBannerUrl(),holder.banner_img);
        holder.banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setFullImage(mContext, lessonBean.getmBannerUrl());
            }
        });
        // Tapping anywhere on the card hands the lesson to the listener; with a null listener the
        // tap is ignored.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {

                    mListener.onItemClick(v,lessonBean);
                }

            }
        });
        holder.title.setText(lessonBean.getmTitle());
        holder.time.setText(lessonBean.getmUpdateTime());
        // Every branch sets the label's visibility because holders are recycled, so a row would
        // otherwise keep the label from a previous lesson. Status 0 shows the checking text, 1
        // shows the live text only while mLiveStatus is 1, 2 shows the out-of-time text, and any
        // other value hides the label.
        if(lessonBean.mLessonStatus == 0){
            holder.tvTxtLiving.setVisibility(View.VISIBLE);
            holder.tvTxtLiving.setText(R.string.checking);
        }else if (lessonBean.mLessonStatus == 1){
            if(1 == lessonBean.mLiveStatus){
                holder.tvTxtLiving.setVisibility(View.VISIBLE);
                holder.tvTxtLiving.setText(R.string.txt_living);
            }else{
                holder.tvTxtLiving.setVisibility(View.GONE);
            }
        }else if(lessonBean.mLessonStatus == 2){
            holder.tvTxtLiving.setVisibility(View.VISIBLE);
            holder.tvTxtLiving.setText(R.string.out_time);
        } else {
            holder.tvTxtLiving.setVisibility(View.GONE);
        }
    }

    public void update(ArrayList<HistoryLessonBean> lessons,boolean isLoadMore) {
        int oldSize = mLessons.size();

        // Appending is only done onto a non-empty list; when the current list is empty, the
        // incoming list is adopted as it is, and a load-more then reports it as inserted from
        // position 0.
        if (isLoadMore && mLessons.size() > 0) {

            // ls is the same list object as mLessons, so each added lesson is seen by the
            // duplicate check for the lessons after it.
            ArrayList<HistoryLessonBean> ls = mLessons;

            for (int i = 0; i < lessons.size(); ++i) {

                HistoryLessonBean bean = lessons.get(i);

                boolean isUnique = true;

                // Because this list grows during the loop, duplicates inside the incoming batch
                // are dropped too. Example: 10 rows shown, 5 arrive, 2 of which are already shown,
                // so 3 are appended.
                for (int j = 0; j < mLessons.size(); ++j) {
                    if (mLessons.get(j).getmId() == bean.getmId()) {
                        isUnique = false;
                        break;
                    }
                }
                if (isUnique) {
                    ls.add(bean);
                }
            }

            lessons = ls;
        }

        mLessons = lessons;

        // For the example above, oldSize is 10 and the size is now 13, so rows 10 to 12 are
        // announced as inserted.
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, mLessons.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        public CardView card;
        public ImageView banner_img;
        public TextView title;
        public TextView time;
        public TextView tvTxtLiving;

        public ViewHolder(View view){
            super(view);
            card = (CardView) view.findViewById(R.id.card_container);
            banner_img = (ImageView) view.findViewById(R.id.banner_img);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            tvTxtLiving = (TextView)view.findViewById(R.id.tv_lesson_living);
        }

    }

    /**
     * Callback through which the host receives the tapped card's view and its lesson.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view, HistoryLessonBean lesson);
    }

}
