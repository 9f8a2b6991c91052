/*
 * Shows a list of image URL strings in a RecyclerView, one image per row loaded with Glide, and
 * passes taps and long presses on a row to an optional listener along with that row's URL. The
 * adapter owns the list and changes it only through update, which either replaces it or, for
 * load-more, appends URLs not already present; every change refreshes the whole view.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SportsDataAdapter extends RecyclerView.Adapter<SportsDataAdapter.ViewHolder>{
    Context mContext;
    /**
     * Backing list whose reference never changes; update clears and refills it in place.
     */
    List<String> mSportsData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SportsDataAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mSportsData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_data, parent, false);
        SportsDataAdapter.ViewHolder viewHolder = new SportsDataAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SportsDataAdapter.ViewHolder holder, int position) {
        String sportsData = mSportsData.get(position);
        // Empty URLs are skipped, so Glide is only asked to load non-empty strings.
        if(!Utils.isEmpty(sportsData))
            Glide.with(mContext).load(sportsData).into(holder.ivSportData);

        // Listeners are reattached on every bind so a recycled row reports the URL of the position
        // it currently shows; with no listener set, taps do nothing.
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view,sportsData);
                }
            }
        });
        holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(view,sportsData);
                }
                // Returns false so the long press is not consumed by this listener.
                return false;
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llContainer;
        public ImageView ivSportData;
        public ViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
            ivSportData = (ImageView) view.findViewById(R.id.iv_sport_data);
        }
    }

    /**
     * For load-more on a non-empty list, copies the current URLs and appends each incoming URL not
     * equal to any current one; repeats inside the incoming batch are all kept because they are
     * checked only against the old list. Example: current [a, b] and incoming [b, c, c] give [a,
     * b, c, c]. In every other case the incoming list replaces the contents.
     */
    public void update(List<String> sportsData, boolean isLoadMore) {
        if (isLoadMore && mSportsData .size() > 0) {
            List<String> tmp = new ArrayList<>();
            tmp.addAll(mSportsData);
            for (int i = 0; i < sportsData.size(); i++) {
                String cat = sportsData.get(i);
                boolean isNewData = true;
                for (int j = 0; j < mSportsData.size(); j++) {
                    if (mSportsData.get(j).equals(cat)) {
                        isNewData = false;
                        break;
                    }
                }
                if (isNewData) {
                    tmp.add(cat);
                }
            }
            sportsData = tmp;
        }
        mSportsData.clear();
        mSportsData.addAll(sportsData);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String sportsData);
        void onItemLongClick(View view, String sportsData);
    }
}
