package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.ChatModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Chat rows of the friend list (dataType 1) and the group list (dataType 2); 9 marks cached rows.
 * A group row with member avatars hands its avatar view to onItemShow, which draws them combined.
 */
public class MailListAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ConnectionsModel item, boolean isLongClick);

        void onItemShow(View view, ConnectionsModel item);
    }

    public int dataType;
    private Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public MailListAdapter(Context context, int dataType, OnItemClickListener listener, String memberStr) {
        mContext = context;
        this.dataType = dataType;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ConnectionsModel item = mModels.get(position);
        boolean isGroup = dataType == 2 || (item.chat_group != null && item.chat_group.id > 0);
        if (isGroup && !Utils.isEmpty(item.chat_group.member_avatarurl)) {
            mListener.onItemShow(holder.avatarurl, item);
        } else {
            ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        }
        holder.nickname.setText(Utils.isEmpty(item.nickname) ? "" : item.nickname);
        holder.lastChat.setText(Utils.isEmpty(item.last_chat) ? "" : item.last_chat);
        holder.time.setText(chatTime(item.last_chat_time));
        holder.unread.setVisibility(item.unread_msg_count > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(item.unread_msg_count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, item, false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onItemClick(v, item, true);
                return true;
            }
        });
    }

    /** Unix seconds become "MM月dd日 HH:mm"; other text is shown as it is. */
    static String chatTime(String time) {
        if (Utils.isEmpty(time) || "0".equals(time)) {
            return "";
        }
        return TextUtils.isDigitsOnly(time) ? ChatModel.getStrTime(time) : time;
    }

    /** Appends the rows whose id is new when isAppend, else replaces the list. */
    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        mModels = merge(mModels, models, isAppend);
        notifyDataSetChanged();
    }

    static ArrayList<ConnectionsModel> merge(ArrayList<ConnectionsModel> current, ArrayList<ConnectionsModel> models, boolean isAppend) {
        if (!isAppend) {
            return models;
        }
        for (ConnectionsModel model : models) {
            boolean exists = false;
            for (ConnectionsModel old : current) {
                if (old.id == model.id) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                current.add(model);
            }
        }
        return current;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarurl;
        TextView nickname;
        TextView lastChat;
        TextView time;
        TextView unread;

        ViewHolder(View v) {
            super(v);
            avatarurl = (ImageView) v.findViewById(R.id.avatarurl);
            nickname = (TextView) v.findViewById(R.id.nickname);
            lastChat = (TextView) v.findViewById(R.id.tv_last_chat);
            time = (TextView) v.findViewById(R.id.time);
            unread = (TextView) v.findViewById(R.id.tv_unread);
        }
    }
}
