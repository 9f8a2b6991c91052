/*
 * Lists fans with avatar and nickname, plus a mute toggle shown only for users whose
 * lessonIdentity is "0". Each tap flips the label between "禁言" and "取消禁言", updates the bean's
 * forbidden flag, and adds or removes the user id in forbiddenUsers. Callers can seed that list
 * through setForbiddenUsers and read it back with getForbiddenUsers.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.ui.Bean.Lesson.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder>{
    ArrayList<UserBean> userBeans = new ArrayList<>();
    Context mContext;

    public FansAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return userBeans.size();
    }

    public void setForbiddenUsers(ArrayList<Integer> forbiddenUsers) {
        this.forbiddenUsers = forbiddenUsers;
    }

    public ArrayList<Integer> getForbiddenUsers() {
        return forbiddenUsers;
    }

    /**
     * Ids of muted users. The getter hands out this same list, so callers see the changes made by
     * taps.
     */
    private ArrayList<Integer> forbiddenUsers = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_fans, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        UserBean userBean = userBeans.get(position);
        ImageLoader.getInstance().displayImage(userBean.headUrl, viewHolder.avatarurl);
        viewHolder.nickname.setText(userBean.nickname);

        // The label names the action the next tap will perform, so a muted user shows "取消禁言".
        if(userBean.isForbidden()) {
            viewHolder.tvForbidden.setText("取消禁言");
        } else {
            viewHolder.tvForbidden.setText("禁言");
        }

        // Visibility is set in both branches because holders are recycled.
        if("0".equals(userBean.lessonIdentity)) {
            viewHolder.tvForbidden.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvForbidden.setVisibility(View.GONE);
        }

        // 禁言/取消禁言按钮点击
        viewHolder.tvForbidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label, not the bean, decides the direction of the toggle, so the
                // label and the flag must stay in step.
                String text = ((TextView)view).getText().toString();
                if("禁言".equals(text)) {
                    viewHolder.tvForbidden.setText("取消禁言");
                    userBeans.get(position).setForbidden(true);
                    updateForbiddenUsers(userBeans.get(position).id,true);
                } else {
                    viewHolder.tvForbidden.setText("禁言");
                    userBeans.get(position).setForbidden(false);
                    updateForbiddenUsers(userBeans.get(position).id,false);
                }
            }
        });

    }

    /**
     * 更新禁言用户
     * @param userId
     * @param isForbidden
     */
    private void updateForbiddenUsers(int userId,boolean isForbidden){
        // Recreated when a caller has set the list to null.
        if(forbiddenUsers == null) {
            forbiddenUsers = new ArrayList<Integer>();
        }

        if(!isForbidden) {
            // Compares by unboxed int value and removes by index, deleting only the first match.
            for(int i=0; i<forbiddenUsers.size(); i++) {
                if(forbiddenUsers.get(i) == userId) {
                    forbiddenUsers.remove(i);
                    break;
                }
            }

        } else {
            // Keeps an id from being added twice when a user is muted again.
            if(!forbiddenUsers.contains(userId)) {
                forbiddenUsers.add(userId);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarurl;
        public TextView nickname;
        public TextView tvForbidden;    //禁言按钮

        public ViewHolder(View itemView) {
            super(itemView);
            avatarurl = (ImageView) itemView.findViewById(R.id.avatarurl);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            tvForbidden = (TextView) itemView.findViewById(R.id.tv_forbiddn);
        }
    }

    /**
     * Replaces the list wholesale and redraws every row.
     */
    public void update(ArrayList<UserBean> models) {
        userBeans = models;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
}
