/*
 * Shows message search results in item_friend_list: the chat's name, the matching message with the
 * search text marked by SearchFriendListAdapter.mark, and its time. Group rows follow the same
 * rule as the friend search, a chat_group with a positive id whose member avatars are drawn by the
 * listener. update appends or replaces directly instead of going through MailListAdapter.merge.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Chat messages found by a search: the chat's name and the message, the search text marked. */
public class SearchFriendRecordAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ConnectionsModel info, boolean isRefresh);

        void onItemShow(View view, ConnectionsModel info);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    private String mSearchText;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public SearchFriendRecordAdapter(Context context, int dataType, OnItemClickListener listener, String searchText) {
        mContext = context;
        mListener = listener;
        mSearchText = searchText;
    }

    public void setmSearchText(String searchText) {
        mSearchText = searchText;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public MailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MailListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MailListAdapter.ViewHolder holder, int position) {
        final ConnectionsModel item = mModels.get(position);
        boolean isGroup = item.chat_group != null && item.chat_group.id > 0;
        if (isGroup && !Utils.isEmpty(item.chat_group.member_avatarurl)) {
            mListener.onItemShow(holder.avatarurl, item);
        } else {
            ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        }
        // A named group shows its group name. Otherwise the row shows the nickname, or a blank
        // when that is empty too, so an unnamed group falls back to the nickname.
        holder.nickname.setText(isGroup && !Utils.isEmpty(item.chat_group.name) ? item.chat_group.name
                : Utils.isEmpty(item.nickname) ? "" : item.nickname);
        // Marks occurrences in the message body; the name is left unmarked.
        holder.lastChat.setText(SearchFriendListAdapter.mark(item.last_chat, mSearchText));
        holder.time.setText(Utils.isEmpty(item.time) ? "" : item.time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRefresh is always false from this adapter.
                mListener.onItemClick(v, item, false);
            }
        });
    }

    /** Replaces the list, or appends to it when isAppend (the same message may match twice). */
    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        if (isAppend) {
            // Rows are appended as given with no duplicate check, so a message returned twice is
            // listed twice.
            mModels.addAll(models);
        } else {
            // The caller's list becomes the adapter's own list, so a later append here adds to
            // that same list object.
            mModels = models;
        }
        notifyDataSetChanged();
    }
}
