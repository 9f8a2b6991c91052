/*
 * Binds LikeUserModel entries into RecyclerView rows showing the creating user's avatar and
 * nickname. Each row also shows either a follow area or a followed area, chosen by follow_status.
 * Clicks on the info area or the follow area go to the listener from the constructor. A follow
 * click first sets follow_status to 1 and redraws the list. update either replaces the list or
 * appends a page, skipping ids already present, then sends the matching change notification.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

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
import com.draroto.app.model.LikeUserModel;
import com.draroto.app.utils.AccountUtils;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class UserLikeAdapter extends RecyclerView.Adapter<UserLikeAdapter.ViewHolder> {
    Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until update is called. update may later replace it with
     * the caller's list object.
     */
    ArrayList<LikeUserModel> mConnections = new ArrayList<>();
    // 自定义点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder viewHolder, LikeUserModel model);
    }

    OnItemClickListener mListener;

    public UserLikeAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mConnections.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_user, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The handlers below capture both this model and the position as it was at bind time.
        final LikeUserModel user = mConnections.get(position);

        //用户头像
        Glide.with(mContext).load(user.create_user_avatarurl).into(viewHolder.avatarurl);


        // Acts only when a listener is set. The model's follow_status ends as 1 and every row is
        // redrawn, so this row switches to the followed area before the listener receives the
        // model.
        viewHolder.addConnectionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mConnections.get(position).follow_status = 0;
                    user.follow_status = 0;
                    mConnections.get(position).follow_status = 1;
                    user.follow_status = 1;
                    UserLikeAdapter.this.notifyDataSetChanged();
                    mListener.onItemClick(view, viewHolder, user);
                }
            }
        });

        viewHolder.connectionInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, viewHolder, user);
                }
            }
        });

        // A blank or literal "null" nickname is shown as the prefix followed by the current time
        // in milliseconds, so the shown name differs on each bind.
        if (StringUtil.isBlank(user.create_user_nickname) || "null".equals(user.create_user_nickname)) {
            viewHolder.nickname.setText("用户" + System.currentTimeMillis());
        } else {
            viewHolder.nickname.setText(user.create_user_nickname);
        }

        //我自己 不显示关注
        if (user.user_id == AccountUtils.readLoginMember(mContext).id) {
            viewHolder.addConnectionBtn.setVisibility(View.GONE);//若自己显示空间,则对于添加关注不显示
            viewHolder.hasAddedConnection.setVisibility(View.GONE);

        } else {
            // Cases 0 and 3 show the follow area with a follow or follow-back label. Cases 1 and 2
            // show the followed area with its label. Any other value keeps the visibility and text
            // a recycled holder already had.
            switch (user.follow_status) {
                case 0://未关注,显示关注按钮
                    viewHolder.addConnectionBtn.setVisibility(View.VISIBLE);
                    viewHolder.hasAddedConnection.setVisibility(View.GONE);
                    ((TextView) viewHolder.addConnectionBtn.getChildAt(0)).setText("关注");
                    break;

                case 1://已关注显示已关注按钮
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.VISIBLE);
                    ((TextView) viewHolder.hasAddedConnection.getChildAt(0)).setText("已关注");
                    break;

                case 2://互相关注，显示互相关注
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.VISIBLE);
                    ((TextView) viewHolder.hasAddedConnection.getChildAt(0)).setText("互相关注");
                    break;

                case 3://对方已关注我，我也应该显示关注按钮
                    viewHolder.addConnectionBtn.setVisibility(View.VISIBLE);
                    viewHolder.hasAddedConnection.setVisibility(View.GONE);
                    ((TextView) viewHolder.addConnectionBtn.getChildAt(0)).setText("回关");
                    break;
            }
        }
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter. Both follow areas
     * need a TextView as their first child, because the bind step casts getChildAt(0).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout connectionInfoLy;
        public LinearLayout addConnectionBtn, hasAddedConnection;
        public ImageView avatarurl;
        public TextView nickname;

        public ViewHolder(View view) {
            super(view);
            connectionInfoLy = (LinearLayout) view.findViewById(R.id.connection_info_ly);
            addConnectionBtn = (LinearLayout) view.findViewById(R.id.add_connection);
            hasAddedConnection = (LinearLayout) view.findViewById(R.id.has_added_connection);
            avatarurl = (ImageView) view.findViewById(R.id.avatarurl);
            nickname = (TextView) view.findViewById(R.id.nickname);

        }
    }

    //为这个列表的用户填充数据
    public void update(ArrayList<LikeUserModel> temConnections, boolean loadMore) {
        // Taken before the append because, on load more, the same list object grows in place.
        int oldSize = mConnections.size();
        ArrayList<LikeUserModel> connections = null;
        if (loadMore && mConnections.size() > 0) {
            connections = mConnections;
            for (int i = 0; i < temConnections.size(); i++) {
                LikeUserModel user = temConnections.get(i);
                boolean same = false;
                // The scan includes entries appended earlier in this loop, so repeats within one
                // page are dropped too. For example, ids 1 to 4 plus a page of 4, 5, 5 gives 5
                // items and notifyItemRangeInserted(4, 1).
                for (int j = 0; j < mConnections.size(); j++) {
                    if (mConnections.get(j).id == user.id) {//判断去重
                        same = true;
                        break;
                    }
                }
                if (!same) {
                    connections.add(user);
                }
            }
        } else {
            connections = temConnections;
        }


        mConnections = connections;

        if (loadMore) {
            notifyItemRangeInserted(oldSize, mConnections.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }
}
