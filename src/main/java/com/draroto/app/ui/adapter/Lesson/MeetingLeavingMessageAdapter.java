/*
 * Lists lesson chat messages with an avatar, nickname, time and text, plus a selectable box that
 * mirrors each message's is_selected flag. Tapping the box flips both the view's selected state
 * and the model's flag between 0 and 1, then passes the model to the listener given at
 * construction. update either replaces the list or appends messages whose id is not yet held,
 * notifying only the inserted range on load-more.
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
import com.draroto.app.model.LessonChatModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MeetingLeavingMessageAdapter extends RecyclerView.Adapter<MeetingLeavingMessageAdapter.ViewHolder> {
    
    Context mContext;
    
    ArrayList<LessonChatModel> mLessonChatList = new ArrayList<LessonChatModel>();
    
    /**
     * Called on every box tap with no null check, so the constructor must be given a listener.
     */
    OnItemClickListener mListener;
    
    public MeetingLeavingMessageAdapter(Context mContext, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return mLessonChatList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_chat_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LessonChatModel chatModel = mLessonChatList.get(position);

        ImageLoader.getInstance().displayImage(chatModel.avatarurl, holder.avatarurl);

        holder.nickname.setText(chatModel.nickname);
        holder.time.setText(chatModel.time);
        holder.msg.setText(chatModel.msg);

        //设置选项的状态
        if (chatModel.is_selected == 0){
            // Any non-zero is_selected shows as selected. Both branches set the state, so a reused
            // row does not carry over an earlier message's selection.
            holder.checkbox.setSelected(false);
        }else{
            holder.checkbox.setSelected(true);
        }

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag follows the view's current state. For example, an unselected box with
                // is_selected 0 becomes selected with is_selected 1 after a tap.
                if (v.isSelected()){
                    v.setSelected(false);
                    mLessonChatList.get(position).is_selected = 0;
                }else{
                    v.setSelected(true);
                    mLessonChatList.get(position).is_selected = 1;
                }

                // chatModel is the same object whose flag was just changed, so the listener
                // receives the new selection.
                mListener.onItemClick(v, chatModel);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView nickname;
        public ImageView avatarurl;
        public TextView time;
        public TextView msg;
        public LinearLayout checkbox;
        
        public ViewHolder(View itemView) {
            super(itemView);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            avatarurl = (ImageView) itemView.findViewById(R.id.avatarurl);
            time = (TextView) itemView.findViewById(R.id.time);
            msg = (TextView) itemView.findViewById(R.id.msg);
            checkbox = (LinearLayout) itemView.findViewById(R.id.checkbox_ly);
        }
    }

    /**
     * With isLoadMore and a non-empty list, incoming messages are appended unless their id is
     * already held. Example: held ids [1,2] and incoming [2,3] give [1,2,3], with one insert
     * notified at position 2. Otherwise the caller's list is adopted and every row is redrawn.
     */
    public void update(ArrayList<LessonChatModel> mLessonChatList, boolean isLoadMore) {
        int oldSize = this.mLessonChatList.size();

        if (isLoadMore && this.mLessonChatList.size() > 0) {
            boolean hasRepeat = false;
            // resultList is the held list itself, so appends happen in place. The duplicate scan
            // runs over the growing list, which drops repeats inside the incoming batch too.
            ArrayList<LessonChatModel> resultList = this.mLessonChatList;
            for (int i = 0; i < mLessonChatList.size(); i++) {
                LessonChatModel t = mLessonChatList.get(i);
                for (int j = 0; j < this.mLessonChatList.size(); j++) {
                    if (this.mLessonChatList.get(j).id == t.id) {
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
            mLessonChatList = resultList;
        }

        this.mLessonChatList = mLessonChatList;

        // Because oldSize was taken first, the inserted range starts right after the previously
        // shown rows.
        if (isLoadMore)
            notifyItemRangeInserted(oldSize, this.mLessonChatList.size() - oldSize);
        else
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LessonChatModel info);
    }
}
