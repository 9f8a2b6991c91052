/*
 * Lists customer chat sessions. Each row shows the visitor's avatar, the name or a "游客"
 * placeholder, the last update time and up to three staff avatars taken from the session's
 * customerModels. Row taps are forwarded, together with the holder and the session model, to the
 * OnItemClickListener given at construction, so the hosting screen decides what happens. Data
 * arrives only through update, which replaces the list or appends sessions whose id is new.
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

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.CustomerChatUserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class CustomerTrackingAdapter extends RecyclerView.Adapter<CustomerTrackingAdapter.ViewHolder> {

    Context mContext;
    ArrayList<CustomerChatUserModel> mCustomerChats;
    /**
     * May be null, in which case row taps do nothing.
     */
    OnItemClickListener mListener;

    public CustomerTrackingAdapter(Context context,OnItemClickListener listener) {
        mCustomerChats = new ArrayList<>();
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mCustomerChats.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_customer_tracking, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final CustomerChatUserModel customerChatUser = mCustomerChats.get(i);

        //头像
        ImageLoader.getInstance().displayImage(customerChatUser.avatarurl, viewHolder.avatarurl);
        //名字
        if(!StringUtil.isBlank(customerChatUser.nickname) && !"null".equals(customerChatUser.nickname)) {
            viewHolder.nickname.setText(customerChatUser.nickname);
        }else{
            // A blank name or the literal "null" shows the placeholder. Setting the text in both
            // branches also clears a name left behind by a recycled holder.
            viewHolder.nickname.setText("游客");
        }

        //时间
        if(!StringUtil.isBlank(customerChatUser.update_time) && !"null".equals(customerChatUser.update_time)) {
            viewHolder.time.setText(customerChatUser.update_time);
        }else{
            // The time is explicitly emptied rather than skipped, for the same recycled-holder
            // reason.
            viewHolder.time.setText("");
        }

        //最多显示前三位客服的头像
        ArrayList<ConnectionsModel> customerModels = customerChatUser.customerModels;
        // There are three fixed slots. Slot n is shown with the nth staff avatar only when the
        // list has at least n entries, and is hidden otherwise. With two staff, slots 1 and 2 show
        // and slot 3 is hidden; with five, only the first three appear. customerModels must be
        // non-null here.
        if(customerModels.size() >= 1){
            viewHolder.customer_1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(customerModels.get(0).avatarurl, viewHolder.customer_1);
        } else {
            viewHolder.customer_1.setVisibility(View.GONE);
        }
        if(customerModels.size() >= 2){
            viewHolder.customer_2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(customerModels.get(1).avatarurl, viewHolder.customer_2);
        } else {
            viewHolder.customer_2.setVisibility(View.GONE);
        }
        if(customerModels.size() >= 3){
            viewHolder.customer_3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(customerModels.get(2).avatarurl, viewHolder.customer_3);
        } else {
            viewHolder.customer_3.setVisibility(View.GONE);
        }

        //点击监听
        viewHolder.info_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // Passes the clicked view, the holder and the session captured when the row
                    // was bound.
                    mListener.onItemClick(view,viewHolder,customerChatUser);
                }
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarurl;
        public ImageView customer_1;
        public ImageView customer_2;
        public ImageView customer_3;
        public TextView nickname;
        public TextView time;
        public LinearLayout info_ly;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarurl = (ImageView) itemView.findViewById(R.id.avatarurl);
            customer_1 = (ImageView) itemView.findViewById(R.id.customer_1);
            customer_2 = (ImageView) itemView.findViewById(R.id.customer_2);
            customer_3 = (ImageView) itemView.findViewById(R.id.customer_3);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            time = (TextView) itemView.findViewById(R.id.time);
            info_ly = (LinearLayout) itemView.findViewById(R.id.info_ly);
        }
    }

    /**
     * 定义点击监听
     */
    public interface OnItemClickListener{
        /**
         * Implemented by the host screen to react to a tapped session row.
         */
        void onItemClick(View view, ViewHolder holder, CustomerChatUserModel customerChatUser);
    }

    /**
     * 根据数据源的改变 更新列表数据；加载更多时只追加尚未存在的条目
     *
     * @param models
     * @param isLoadMore
     */
    public void update(ArrayList<CustomerChatUserModel> models, boolean isLoadMore) {
        // Captured first so the insert notification starts at the previous end of the list.
        int oldSize = mCustomerChats.size();
        if (isLoadMore && this.mCustomerChats.size() > 0) {
            int itemCounts = models.size();
            ArrayList<CustomerChatUserModel> comments = this.mCustomerChats;
            for (int i = 0; i < itemCounts; i++) {
                CustomerChatUserModel comment = models.get(i);
                boolean contains = false;
                // Compares ids against the growing list, so an id repeated within the incoming
                // batch is appended only once.
                for (int ii = 0; ii < this.mCustomerChats.size(); ii++) {
                    if (this.mCustomerChats.get(ii).id == comment.id) {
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
        // A refresh, or a load-more into an empty list, makes the incoming list the backing list.
        mCustomerChats = models;
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, mCustomerChats.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }

    }

}
