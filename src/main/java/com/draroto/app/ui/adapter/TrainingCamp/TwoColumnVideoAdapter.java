/*
 * Shows a flat list of TrainingCampVideoModel items as rows of two cells, each cell with a cover
 * image and a title. getCount turns the item count into a row count. getView maps row p to items
 * 2p and 2p+1 and reuses inflated rows through a ViewHolder kept in the view's tag. A click on a
 * cell goes to the listener given to setOnItemClickListener. That listener must be set before any
 * cell is clicked, because the handlers call it without a check.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.TrainingCampVideoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TwoColumnVideoAdapter extends BaseAdapter {
    protected ArrayList<TrainingCampVideoModel> list;
    protected int resource;
    protected LayoutInflater inflater;
    protected Context context;


    /**
     * Caches the views of both cells, so findViewById runs only when a row is first inflated. A
     * recycled row gets its holder back from the tag.
     */
    public static class ViewHolder {
        LinearLayout llVideo1, llVideo2;
        ImageView ivCoverMap1, ivCoverMap2;
        TextView tvVideoTitle1, tvVideoTitle2;
    }

    // 自定义点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, TrainingCampVideoModel model);
    }

    private OnItemClickListener onItemClickListener;

    // 外部传入的Listener
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list becomes an empty one, so getCount and getView never meet null. Otherwise the
     * caller's list object itself is kept, not a copy.
     */
    public TwoColumnVideoAdapter(Context context, int resource, ArrayList<TrainingCampVideoModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        // Rounds the item count up to whole rows. For example, 5 items give 2 rows plus 1, so 3
        // rows with the last holding one item, and 0 items give 0 rows.
        if (list.size() % 2 > 0) {
            return (list.size() / 2) + 1;
        } else {
            return list.size() / 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.llVideo1 = (LinearLayout) convertView.findViewById(R.id.ll_video_1);
            holder.llVideo2 = (LinearLayout) convertView.findViewById(R.id.ll_video_2);

            holder.ivCoverMap1 = (ImageView) convertView.findViewById(R.id.iv_cover_map_1);
            holder.ivCoverMap2 = (ImageView) convertView.findViewById(R.id.iv_cover_map_2);

            holder.tvVideoTitle1 = (TextView) convertView.findViewById(R.id.tv_video_title_1);
            holder.tvVideoTitle2 = (TextView) convertView.findViewById(R.id.tv_video_title_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final List<TrainingCampVideoModel> itemList;
        // Counts the items left from this row's first index. With 5 items at row 2 this is 5 - 4 =
        // 1, so viewCount is 1 and the sublist covers index 4 alone.
        int dataSize = list.size() - (2 * position);
        int viewCount;
        if (dataSize >= 2) {// 列表剩余数据量大于一列显示数量
            viewCount = 2;
        } else {// 列表剩余数据量不够一列显示数量
            viewCount = dataSize;
        }
        // The click handlers below capture this sublist and read their model from it when clicked.
        itemList = list.subList(position * 2, 2 * position + viewCount);
        if (itemList.size() > 0) {

            Glide.with(context)
                    .load(itemList.get(0).cover_map)
                    .into(holder.ivCoverMap1);

            holder.tvVideoTitle1.setText(itemList.get(0).video_title);
            holder.llVideo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, itemList.get(0));
                }
            });


            if (itemList.size() > 1) {
                // The second cell is made visible again because a recycled row may have hidden it
                // for an odd last item.
                holder.llVideo2.setVisibility(View.VISIBLE);
                // The second cover is loaded through the Universal Image Loader singleton, while
                // the first uses Glide.
                ImageLoader.getInstance().displayImage(itemList.get(1).cover_map, holder.ivCoverMap2);

                holder.tvVideoTitle2.setText(itemList.get(1).video_title);
                holder.llVideo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, itemList.get(1));
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
                holder.llVideo2.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


}
