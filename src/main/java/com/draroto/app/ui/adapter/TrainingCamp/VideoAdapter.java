/*
 * Shows TrainingCampClockVideoModel entries as cover cards in a RecyclerView. A top marker appears
 * when is_top is 1, and a friend marker when visible_status is 1. A card click passes the model
 * and the holder's current adapter position to the listener from setOnItemClickListener. That
 * listener must be set before the first click, because the handler calls it without a check.
 * update either replaces the list or appends entries whose ids are new. getmCampVideoModels
 * exposes the live list.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.TrainingCampClockVideoModel;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    Context mContext;
    ArrayList<TrainingCampClockVideoModel> mCampVideoModels = new ArrayList<>();
    // 自定义点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, TrainingCampClockVideoModel model, int position);
    }

    private int itemHeight = 0;
    private OnItemClickListener onItemClickListener;

    /**
     * 外部传入的Listener
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it show only after a notify
     * call.
     */
    public ArrayList<TrainingCampClockVideoModel> getmCampVideoModels() {
        return mCampVideoModels;
    }

    @Override
    public int getItemCount() {
        return mCampVideoModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final TrainingCampClockVideoModel campVideoModel = mCampVideoModels.get(position);
        // A blank or literal "null" cover starts no load, so the image view keeps whatever it last
        // showed.
        if ("null".equals(campVideoModel.cover_map) || StringUtil.isBlank(campVideoModel.cover_map)) {
        } else {
            Glide.with(mContext).load(mCampVideoModels.get(position).cover_map).into(viewHolder.ivCoverMap);
        }
        // Both markers are set in each branch, so a recycled holder never keeps the previous row's
        // markers.
        if (campVideoModel.is_top == 1) {
            viewHolder.ivTopText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivTopText.setVisibility(View.GONE);
        }
        if (campVideoModel.visible_status == 1) {
            viewHolder.ivFriend.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFriend.setVisibility(View.GONE);
        }
        viewHolder.card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, so it follows moves made after binding. It
                // is RecyclerView.NO_POSITION when the holder is not bound.
                onItemClickListener.onItemClick(v,campVideoModel,viewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * With loadMore set and a non-empty list, entries whose id is not yet present are appended to
     * the current list in place. The scan also sees entries added earlier in the same call.
     * Otherwise the given list replaces the current one and the whole list is redrawn.
     */
    public void update(ArrayList<TrainingCampClockVideoModel> temCampVideoModels, boolean loadMore) {
        ArrayList<TrainingCampClockVideoModel> campVideoModels = null;
        if (loadMore && mCampVideoModels.size() > 0) {
            campVideoModels = mCampVideoModels;
            for (int i = 0; i < temCampVideoModels.size(); i++) {
                TrainingCampClockVideoModel user = temCampVideoModels.get(i);
                boolean same = false;
                for (int j = 0; j < mCampVideoModels.size(); j++) {
                    if (mCampVideoModels.get(j).id == user.id) {
                        same = true;
                        break;
                    }
                }
                if (!same) {
                    campVideoModels.add(user);
                }
            }
        } else {
            campVideoModels = temCampVideoModels;
        }

        mCampVideoModels = campVideoModels;

        if (loadMore) {
            notifyItemInserted(mCampVideoModels.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the card container, the cover image and the two marker images, each found once per
     * inflated item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout card;
        public ImageView ivCoverMap,ivFriend,ivTopText;

        public ViewHolder(View view) {
            super(view);
            card = (RelativeLayout) view.findViewById(R.id.card_container);
            ivCoverMap = (ImageView) view.findViewById(R.id.iv_cover_map);
            ivFriend = (ImageView) view.findViewById(R.id.iv_friend);
            ivTopText = (ImageView) view.findViewById(R.id.iv_top_text);
        }
    }
}
