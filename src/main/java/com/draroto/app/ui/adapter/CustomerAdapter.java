/*
 * Shows customer records in a RecyclerView, each row with avatar, nickname and creation time, and
 * opens DailyRecordActivity for the tapped customer. Data enters only through update(). On a
 * refresh it replaces the backing list. On a load-more it appends entries whose id is not yet
 * present and notifies only the inserted range. onBindViewHolder reads the list by position, so
 * rows reflect new data only after update has run.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.CustomerModel;
import com.draroto.app.ui.DailyRecord.DailyRecordActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHolder> {

    Context mContext;
    /**
     * Backing list. It starts empty, so getItemCount returns 0 until update is called, and a
     * load-more update grows this same list object in place.
     */
    ArrayList<CustomerModel> mModels;

    private OkHttpManager manager;

    public CustomerAdapter(Context context) {
        mModels = new ArrayList<>();
        mContext = context;
        manager = OkHttpManager.getInstance();

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_customer, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final CustomerModel customerModel = mModels.get(i);

        // The avatar is loaded only when the url is neither blank nor the literal text "null";
        // otherwise the ImageView keeps whatever image a recycled holder last showed.
        if (!"null".equals(customerModel.avatarurl) && !StringUtil.isBlank(customerModel.avatarurl)) {
            ImageLoader.getInstance().displayImage(customerModel.avatarurl, viewHolder.ivAvatarurl);
        }

        if (!"null".equals(customerModel.nickname) && !StringUtil.isBlank(customerModel.nickname)) {
            viewHolder.tvNickname.setText(customerModel.nickname);
        }else{
            // A missing nickname falls back to the app name, so a recycled row never keeps a
            // previous customer's name.
            viewHolder.tvNickname.setText(R.string.app_name);
        }

        viewHolder.tvTime.setText(customerModel.create_time);

        //点击打开该客户的日常记录
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,DailyRecordActivity.class);
                // The nickname extra is passed as stored, even when the row displayed the app name
                // instead.
                intent.putExtra("user_id",customerModel.user_id);
                intent.putExtra("nickname",customerModel.nickname);
                mContext.startActivity(intent);
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView ivAvatarurl;
        public TextView tvNickname;
        public TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_container);
            ivAvatarurl = (ImageView) itemView.findViewById(R.id.iv_avatarurl);
            tvNickname = (TextView)itemView.findViewById(R.id.tv_nickname);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * 根据数据源的改变 更新客户列表数据；加载更多时只追加尚未存在的条目
     * @param models
     * @param isLoadMore
     */
    public void update(ArrayList<CustomerModel> models, boolean isLoadMore) {
        // Recorded before any change so the insert notification starts where the old data ended.
        int oldSize = mModels.size();
        if (isLoadMore && this.mModels.size()>0) {
            int itemCounts = models.size();
            ArrayList<CustomerModel> comments = this.mModels;
            for (int i = 0; i < itemCounts; i++) {
                CustomerModel comment = models.get(i);
                boolean contains = false;
                // Scans the list that is being grown, so ids repeated inside the incoming batch
                // are also added only once. Example: existing ids 1,2,3 and incoming 3,4,4 append
                // a single item with id 4; the size goes from 3 to 4 and
                // notifyItemRangeInserted(3, 1) is sent.
                for (int ii = 0; ii < this.mModels.size(); ii++) {
                    if (this.mModels.get(ii).id == comment.id) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    comments.add(comment);
                }
            }
            models = comments;
        }
        // On a plain refresh, or on a load-more into an empty list, the incoming list itself
        // becomes the backing list.
        mModels = models;
        // A load-more into an empty list reports every incoming item as inserted from position 0.
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, mModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }

    }

}
