/*
 * Binds ConnectionsModel users into RecyclerView rows showing avatar, nickname and profile text.
 * Each row has an info area and a follow area, and clicks on either go to the listener given in
 * the constructor. A follow click first marks the user as followed locally and redraws the list.
 * update either replaces the list or appends a page without repeating ids, then sends the matching
 * change notification. In this adapter both follow areas stay hidden for every follow_status; only
 * their label text is set.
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
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.AccountUtils;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class UserFollowAdapter extends RecyclerView.Adapter<UserFollowAdapter.ViewHolder> {
    Context mContext;
    /**
     * Starts empty, so getItemCount is 0 until update is called. update may later replace it with
     * the caller's list object.
     */
    ArrayList<ConnectionsModel> mConnections = new ArrayList<>();
    // 自定义点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder viewHolder, ConnectionsModel model);
    }

    OnItemClickListener mListener;

    public UserFollowAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mConnections.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connections_access, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The handlers below capture both this model and the position as it was at bind time.
        final ConnectionsModel user = mConnections.get(position);

        //用户头像
        Glide.with(mContext).load(user.avatarurl).into(viewHolder.avatarurl);


        // Acts only when a listener exists. It sets friend_status to 0 and follow_status to 1 on
        // the model, then redraws every row before the listener receives the updated model.
        viewHolder.addConnectionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mConnections.get(position).friend_status = 0;
                    user.friend_status = 0;
                    mConnections.get(position).follow_status = 1;
                    user.follow_status = 1;
                    UserFollowAdapter.this.notifyDataSetChanged();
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
        if (StringUtil.isBlank(user.nickname) || "null".equals(user.nickname)) {
            viewHolder.nickname.setText("用户" + System.currentTimeMillis());
        } else {
            viewHolder.nickname.setText(user.nickname);
        }

        // Clearing the text matters here, because a recycled holder may still show another user's
        // profile.
        if (StringUtil.isBlank(user.profile) || "null".equals(user.profile)) {
            viewHolder.profile.setText("");
        } else {
            viewHolder.profile.setText(user.profile);
        }

        //我自己 不显示关注
        if (user.id == AccountUtils.readLoginMember(mContext).id) {
            viewHolder.addConnectionBtn.setVisibility(View.GONE);//若自己显示空间,则对于添加关注不显示
            viewHolder.hasAddedConnection.setVisibility(View.GONE);

        } else {
            // 此列表中关注按钮均隐藏，仅设置按钮文字
            switch (user.follow_status) {
                case 0://未关注
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.GONE);
                    ((TextView) viewHolder.addConnectionBtn.getChildAt(0)).setText("关注");
                    break;

                case 1://已关注
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.GONE);
                    ((TextView) viewHolder.hasAddedConnection.getChildAt(0)).setText("已关注");
                    break;

                case 2://互相关注
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.GONE);
                    ((TextView) viewHolder.hasAddedConnection.getChildAt(0)).setText("互相关注");
                    break;

                case 3://对方已关注我
                    viewHolder.addConnectionBtn.setVisibility(View.GONE);
                    viewHolder.hasAddedConnection.setVisibility(View.GONE);
                    ((TextView) viewHolder.addConnectionBtn.getChildAt(0)).setText("回关");
                    break;
            }
        }
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter. The follow and
     * followed areas need a TextView as their first child, because the bind step casts
     * getChildAt(0).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout connectionInfoLy;
        public LinearLayout addConnectionBtn, hasAddedConnection;
        public ImageView avatarurl;
        public TextView nickname, profile;

        public ViewHolder(View view) {
            super(view);
            connectionInfoLy = (LinearLayout) view.findViewById(R.id.connection_info_ly);
            addConnectionBtn = (LinearLayout) view.findViewById(R.id.add_connection);
            hasAddedConnection = (LinearLayout) view.findViewById(R.id.has_added_connection);
            avatarurl = (ImageView) view.findViewById(R.id.avatarurl);
            nickname = (TextView) view.findViewById(R.id.nickname);
            profile = (TextView) view.findViewById(R.id.profile);
        }
    }

    //为这个列表的用户填充数据
    public void update(ArrayList<ConnectionsModel> temConnections, boolean loadMore) {
        // Taken before the append because, on load more, the same list object grows in place.
        int oldSize = mConnections.size();
        ArrayList<ConnectionsModel> connections = null;
        if (loadMore && mConnections.size() > 0) {
            connections = mConnections;
            for (int i = 0; i < temConnections.size(); i++) {
                ConnectionsModel user = temConnections.get(i);
                boolean same = false;
                // The inner scan runs over the growing list, so a repeat inside the new page is
                // dropped too. For example, ids 1 to 10 plus a page of 10, 11, 11, 12 gives 12
                // items and notifyItemRangeInserted(10, 2).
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

        // With loadMore on an empty list, the given list replaces it and its whole length is
        // reported as inserted from 0.
        if (loadMore) {
            notifyItemRangeInserted(oldSize, mConnections.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }
}
