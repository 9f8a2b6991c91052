/*
 * Shows hot videos as cards with a cover image and a title, all built from one layout, and reports
 * taps on a card to the listener set through setOnItemClickListener. update either replaces the
 * list for a refresh or merges new videos into the current list for load-more. For load-more it
 * tells the RecyclerView only about the appended range.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.HotVideoModel;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class HotVideoAdapter extends RecyclerView.Adapter<HotVideoAdapter.ViewHolder> {
    Context mContext;
    /**
     * Starts empty so getItemCount works before the first update.
     */
    List<HotVideoModel> mHotVideoModels = new ArrayList<>();

    public HotVideoAdapter(Context context) {
        mContext = context;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, HotVideoModel hotVideoModel);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Must be called before any card is tapped, because the click handler calls the listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mHotVideoModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llContainer;
        public ImageView ivCoverMap;
        public TextView tvLessonLiving;
        public TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
            ivCoverMap = (ImageView) view.findViewById(R.id.iv_cover_map);
            tvLessonLiving = (TextView) view.findViewById(R.id.tv_lesson_living);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, so the layout parameters of the XML root
        // apply and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_camp_two_video_normal, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final HotVideoModel hotVideoModel = mHotVideoModels.get(i);
        // Skips the cover when the value is blank or is the four-letter text "null".
        if (!"null".equals(hotVideoModel.video_cover_map) && !StringUtil.isBlank(hotVideoModel.video_cover_map)) {
            Glide.with(mContext).load(hotVideoModel.video_cover_map).into(viewHolder.ivCoverMap);
        }
        if (!"null".equals(hotVideoModel.video_title) && !StringUtil.isBlank(hotVideoModel.video_title)) {
            viewHolder.tvTitle.setText(hotVideoModel.video_title);
        } else {
            // Falls back to the app name when the title is blank or the text "null".
            viewHolder.tvTitle.setText(R.string.app_name);
        }
        viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, hotVideoModel);
            }
        });
    }

    //动态更新列表项,isLoadingData为true时加载更多,否则刷新
    public void update(List<HotVideoModel> hotVideoModels, boolean isLoadingData) {
        // oldSize is read before merging so the inserted range starts at the first appended
        // position.
        int oldSize = mHotVideoModels.size();
        if (isLoadingData && mHotVideoModels.size() > 0) {
            //加载更多
            List<HotVideoModel> moreList = mHotVideoModels;
            for (int i = 0; i < hotVideoModels.size(); i++) {
                HotVideoModel newData = hotVideoModels.get(i);
                boolean isExist = false;
                for (int j = 0; j < mHotVideoModels.size(); j++) {
                    HotVideoModel oldData = mHotVideoModels.get(j);
                    if (oldData.id == newData.id) {
                        isExist = true;//旧数据存在
                        break;
                    }
                }
                if (!isExist) {
                    //添加新的数据
                    moreList.add(newData);
                }
            }
            hotVideoModels = moreList;
        }

        mHotVideoModels = hotVideoModels;

        if (isLoadingData) {
            // In the example above, oldSize 2 and a final size of 3 announce one item inserted at
            // position 2. A load-more into an empty adapter takes the new list whole and announces
            // all of it from position 0.
            notifyItemRangeInserted(oldSize, mHotVideoModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

}
