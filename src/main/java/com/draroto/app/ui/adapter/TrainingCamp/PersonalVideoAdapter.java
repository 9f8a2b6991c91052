/*
 * Lists clock-in videos as cover images and reports each tap with the model and the row's current
 * position. update merges a page of results into the backing list: a normal refresh replaces it,
 * and a pull-up appends only ids not yet present. It then tells RecyclerView either the inserted
 * range or that everything changed. getmCampVideoModels returns the live list, so callers see the
 * adapter's data directly and any change they make to it changes that data.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.TrainingCampClockVideoModel;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class PersonalVideoAdapter extends RecyclerView.Adapter<PersonalVideoAdapter.ViewHolder> {
    Context mContext;
    /**
     * After a replacing update this holds the caller's list object itself, not a copy.
     */
    ArrayList<TrainingCampClockVideoModel> mCampVideoModels = new ArrayList<>();

    public PersonalVideoAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<TrainingCampClockVideoModel> getmCampVideoModels() {
        return mCampVideoModels;
    }

    private int itemHeight = 0;

    @Override
    public int getItemCount() {
        return mCampVideoModels.size();
    }

    @Override
    public PersonalVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_personal_video, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PersonalVideoAdapter.ViewHolder viewHolder, int i) {
        final TrainingCampClockVideoModel campVideoModel = mCampVideoModels.get(i);
        // A cover loads only when the URL is neither blank nor the literal text "null"; otherwise
        // no image request is made for this row.
        if (!"null".equals(campVideoModel.cover_map) && !StringUtil.isBlank(campVideoModel.cover_map)) {
            Glide.with(mContext).load(mCampVideoModels.get(i).cover_map).into(viewHolder.ivCoverMap);
        }
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, so it reflects rows inserted
                // since binding; a listener must be set before the first tap.
                onItemClickListener.onItemClick(v, campVideoModel, viewHolder.getAdapterPosition());
            }
        });
    }

    public void update(ArrayList<TrainingCampClockVideoModel> httpData, boolean isPullUpRefresh) {
        int oldSize = mCampVideoModels.size();
        // On an empty list even a pull-up takes the replace branch, and oldSize 0 then makes the
        // whole page count as inserted.
        if (isPullUpRefresh && mCampVideoModels.size() > 0) {
            for (int i = 0; i < httpData.size(); i++) {
                TrainingCampClockVideoModel model = httpData.get(i);
                boolean isExist = false;
                for (int j = 0; j < mCampVideoModels.size(); j++) {
                    TrainingCampClockVideoModel model1 = mCampVideoModels.get(j);
                    // An id repeated inside one page is added once, since the first copy is
                    // already in the list when the second is checked.
                    if (model1.id == model.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    mCampVideoModels.add(model);
                }

            }
        } else {
            mCampVideoModels = httpData;
        }
        // Pull-up signals the rows appended after oldSize. A replacement triggers a full
        // refresh.
        if (isPullUpRefresh) {
            // Example: with 10 rows and a page of 3 where one id already exists, oldSize is 10 and
            // 2 rows are added, so positions 10 and 11 are inserted; if no id is new the count is
            // 0.
            this.notifyItemRangeInserted(oldSize, mCampVideoModels.size() - oldSize);
        } else {
            this.notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView ivCoverMap;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_container);
            ivCoverMap = itemView.findViewById(R.id.iv_cover_map);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TrainingCampClockVideoModel model,int position);
    }
}
