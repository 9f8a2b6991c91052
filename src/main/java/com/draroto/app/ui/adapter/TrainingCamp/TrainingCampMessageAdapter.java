/*
 * Binds camp messages from mMessages: avatar, nickname, text and time. A reply's text carries a
 * "回复 name：" prefix. Any row tap hands its message to the listener to start a reply. Each row with
 * a non-empty sub_list shows a nested RecyclerView run by a new adapter of this same class with
 * the same listener, so replies bind and answer taps the same way. update merges by id or replaces
 * the list.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampMessageModel;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;

/**
 * Leave messages of a training camp with their replies nested below; a tap asks to reply.
 */
public class TrainingCampMessageAdapter extends RecyclerView.Adapter<TrainingCampMessageAdapter.ViewHolder> {
    private Activity mContext;
    private OnItemClickListener mListener;
    private ArrayList<TrainingCampMessageModel> mMessages = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemReplyClick(View view, TrainingCampMessageModel model);
    }

    public TrainingCampMessageAdapter(Activity context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TrainingCampMessageModel message = mMessages.get(position);
        Glide.with(mContext).load(OkHttpManager.toServer(message.create_avatarurl)).into(holder.ivAvatar);
        holder.tvNickname.setText(message.create_nickname);
        // The prefix is added only when master_id is above 0 and reply_nickname is non-empty.
        // Example: master_id 5, reply_nickname "A", message "hi" gives "回复 A：hi".
        holder.tvMessage.setText(message.master_id > 0 && message.reply_nickname != null && !message.reply_nickname.isEmpty()
                ? "回复 " + message.reply_nickname + "：" + message.message : message.message);
        holder.tvTime.setText(Utils.timeStampToTimeString(message.create_time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with no null check, so the constructor needs a non-null listener.
                mListener.onItemReplyClick(v, message);
            }
        });
        // A new nested adapter is built at every bind from this message's replies. Replies that
        // have their own sub_list nest one level deeper.
        if (message.sub_list != null && message.sub_list.size() > 0) {
            holder.rvSub.setVisibility(View.VISIBLE);
            holder.rvSub.setLayoutManager(new LinearLayoutManager(mContext));
            TrainingCampMessageAdapter subAdapter = new TrainingCampMessageAdapter(mContext, mListener);
            holder.rvSub.setAdapter(subAdapter);
            subAdapter.update(message.sub_list, false);
        } else {
            // Hidden otherwise, so a recycled row never keeps another message's replies.
            holder.rvSub.setVisibility(View.GONE);
        }
    }

    /** append keeps the shown messages and adds those not yet shown; otherwise the list is replaced. */
    public void update(ArrayList<TrainingCampMessageModel> models, boolean append) {
        // Append skips ids already shown, including ones just added. Replace keeps the given list
        // object itself.
        if (append) {
            for (TrainingCampMessageModel model : models) {
                boolean exists = false;
                for (TrainingCampMessageModel shown : mMessages) {
                    exists = exists || shown.id == model.id;
                }
                if (!exists) {
                    mMessages.add(model);
                }
            }
        } else {
            mMessages = models;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvMessage;
        TextView tvTime;
        RecyclerView rvSub;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            rvSub = (RecyclerView) itemView.findViewById(R.id.rv_sub);
        }
    }
}
