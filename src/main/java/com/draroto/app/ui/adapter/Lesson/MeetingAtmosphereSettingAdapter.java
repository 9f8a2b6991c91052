/*
 * Lists meeting users with an avatar, nickname and update time, plus a selectable box that mirrors
 * each user's is_member flag. Tapping the box flips both the view's selected state and the model's
 * flag between 0 and 1, then hands the model to the listener given at construction. update either
 * replaces the list or appends users whose id is not yet held, notifying only the inserted range
 * on load-more.
 */
package com.draroto.app.ui.adapter.Lesson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.MeetingUserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MeetingAtmosphereSettingAdapter extends RecyclerView.Adapter<MeetingAtmosphereSettingAdapter.ViewHolder> {
    
    Context mContext;
    
    ArrayList<MeetingUserModel> mMeetingUserList = new ArrayList<MeetingUserModel>();
    
    /**
     * Called on every box tap with no null check, so the constructor must receive a listener.
     */
    OnItemClickListener mListener;
    
    public MeetingAtmosphereSettingAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return mMeetingUserList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_user_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MeetingUserModel userModel = mMeetingUserList.get(position);

        ImageLoader.getInstance().displayImage(userModel.avatarurl, holder.avatarurl);

        holder.nickname.setText(userModel.nickname);
        holder.time.setText(userModel.update_time);

        //设置选项的状态
        if (userModel.is_member == 0){
            // Any non-zero is_member counts as selected. Both branches set the state, so a reused
            // row never keeps another user's selection.
            holder.checkbox.setSelected(false);
        }else{
            holder.checkbox.setSelected(true);
        }

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag follows the view's current selected state. For example, a selected box
                // with is_member 1 becomes unselected with is_member 0 after a tap.
                if (v.isSelected()){
                    v.setSelected(false);
                    mMeetingUserList.get(position).is_member = 0;
                }else{
                    v.setSelected(true);
                    mMeetingUserList.get(position).is_member = 1;
                }

                // userModel is the object stored at this position when the row was bound, so the
                // listener sees the updated is_member value.
                mListener.onItemClick(v, userModel);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView nickname;
        public ImageView avatarurl;
        public TextView time;
        public LinearLayout checkbox;
        
        public ViewHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            avatarurl = (ImageView) itemView.findViewById(R.id.avatarurl);
            time = (TextView) itemView.findViewById(R.id.time);
            checkbox = (LinearLayout) itemView.findViewById(R.id.checkbox_ly);
        }
    }

    /**
     * With isLoadMore and a non-empty list, incoming users are appended unless their id is already
     * held. Example: held ids [5,6] and incoming [6,7,8] give [5,6,7,8], and an insert of 2 items
     * at position 2 is notified. Otherwise the incoming list replaces the held one and all rows
     * are redrawn.
     */
    public void update(ArrayList<MeetingUserModel> mMeetingUserList, boolean isLoadMore) {
        int oldSize = this.mMeetingUserList.size();

        if (isLoadMore && this.mMeetingUserList.size() > 0) {
            boolean hasRepeat = false;
            // This alias means the adds below go straight into the held list. Because the
            // duplicate scan also covers the items just added, repeats inside the incoming list
            // are dropped.
            ArrayList<MeetingUserModel> resultList = this.mMeetingUserList;
            for (int i = 0; i < mMeetingUserList.size(); i++) {
                MeetingUserModel t = mMeetingUserList.get(i);
                for (int j = 0; j < this.mMeetingUserList.size(); j++) {
                    if (this.mMeetingUserList.get(j).id == t.id) {
                        hasRepeat = true;
                        break;
                    }
                }
                if (hasRepeat) {
                    hasRepeat = false;
                } else {

                    resultList.add(t);
                }
            }
            mMeetingUserList = resultList;
        }

        this.mMeetingUserList = mMeetingUserList;

        // oldSize was read before appending, so the notified range is exactly the added users.
        if (isLoadMore)
            notifyItemRangeInserted(oldSize, this.mMeetingUserList.size() - oldSize);
        else
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MeetingUserModel info);
    }

}
