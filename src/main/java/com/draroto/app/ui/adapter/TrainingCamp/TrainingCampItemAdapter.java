/*
 * Lists training camps as cards showing cover, title, member count and creation time. Tapping a
 * card opens the camp home screen, passing the camp id and the member identity as string extras.
 * Tapping the cover shows it full size. update either replaces the list or appends only camps
 * whose id is new, and then sends the matching change notification.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.TrainingCampModel;
import com.draroto.app.ui.TrainingCamp.TrainingCampHomeActivity;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class TrainingCampItemAdapter extends RecyclerView.Adapter<TrainingCampItemAdapter.ViewHolder> {

    Context mContext;

    /**
     * update may replace this list with the caller's list or append to it in place.
     */
    ArrayList<TrainingCampModel> trainingCampModels = new ArrayList<>();

    public TrainingCampItemAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return trainingCampModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_training_camp, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TrainingCampModel trainingCampModel = trainingCampModels.get(position);
        // The literal "null" and blank values both count as having no cover.
        if (!"null".equals(trainingCampModel.cover_map) && !StringUtil.isBlank(trainingCampModel.cover_map)) {
            Glide.with(mContext).load(trainingCampModel.cover_map).into(holder.ivCoverMap);
        } else {
            // Clearing cancels any pending load and empties the view, so a recycled row does not
            // keep the previous camp's cover.
            Glide.clear(holder.ivCoverMap);
        }
        if (!"null".equals(trainingCampModel.title) && !StringUtil.isBlank(trainingCampModel.title)) {
            holder.tvTitle.setText(trainingCampModel.title);
        } else {
            holder.tvTitle.setText(R.string.app_name);
        }
        // For example, member_count 12 shows as "成员：12 人".
        holder.tvMemberCount.setText("成员：" + trainingCampModel.member_count + " 人");
        holder.time.setText(trainingCampModel.create_time);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TrainingCampHomeActivity.class);
                intent.putExtra("TRAINING_CAMP_ID", String.valueOf(trainingCampModel.id));
                // Both extras are sent as strings through String.valueOf, whatever the model's
                // field types are.
                intent.putExtra("TRAINING_CAMP_MEMBER_IDENTITY", String.valueOf(trainingCampModel.member_identity));
                mContext.startActivity(intent);
            }
        });

        // 查看大图
        holder.ivCoverMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cover_map as stored, even when the cover branch above skipped loading it.
                Utils.setFullImage(mContext, trainingCampModel.cover_map);
            }
        });

    }

    /**
     * Without isPullUp, data replaces the list and the whole list is refreshed. With isPullUp and
     * a non-empty list, camps whose id is not already present are appended. For example, ids 1,2
     * plus data 2,3 become 1,2,3.
     */
    public void update(ArrayList<TrainingCampModel> data, boolean isPullUp) {
        int oldSize = trainingCampModels.size();
        ArrayList<TrainingCampModel> mDatas = data;
        if (isPullUp && trainingCampModels.size() > 0) {
            mDatas = trainingCampModels;

            for (int i = 0; i < data.size(); i++) {
                TrainingCampModel ser = data.get(i);
                boolean isContain = false;//当前对象ser是否已存在于老集合中
                for (int j = 0; j < trainingCampModels.size(); j++) {
                    TrainingCampModel ser2 = trainingCampModels.get(j);
                    // Ids are compared with ==. A matching camp is skipped, so its old data stays.
                    if (ser2.id == ser.id) {
                        isContain = true;//如果这里是true了,说明这次拉下来的部分数据是老集合中已经存在的数据
                        break;//直接跳出这层循环,继续拉下较新数据的下一个对象
                    }
                }
                if (!isContain) {//老集合中不存在该对象
                    mDatas.add(ser);//追加到老集合末尾
                }
            }
        }

        trainingCampModels = mDatas;

        if (isPullUp) {
            // Appending only ever adds to the end, so the range starts at oldSize. In the example
            // above this inserts 1 item at index 2.
            notifyItemRangeInserted(oldSize, trainingCampModels.size() - oldSize);//加载更多时局部刷新
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Child views are looked up once per inflated row. mCollectTv is never assigned here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView ivCoverMap;
        public TextView tvTitle;
        public TextView tvMemberCount;
        public TextView time;

        private TextView mCollectTv;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_container);
            ivCoverMap = (ImageView) itemView.findViewById(R.id.cover_map);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvMemberCount = (TextView) itemView.findViewById(R.id.tv_member_count);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }


}
