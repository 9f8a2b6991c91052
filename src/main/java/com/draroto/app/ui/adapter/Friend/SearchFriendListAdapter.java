/*
 * Shows friend and group search results in item_friend_list, colouring each match of the current
 * search text in the nickname. A row whose chat_group has a positive id counts as a group. Its
 * avatar is handed to the listener through onItemShow when member avatars exist; otherwise a
 * single image is loaded. mSearchText is read at bind time, so after setmSearchText the caller
 * must redraw for the new marks to appear.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Friends or groups found by a search, the search text marked in each name. A tap reports the
 * page type of the chat it opens: 2 for a group row (chat_group.id set), 1 for a friend.
 */
public class SearchFriendListAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ConnectionsModel info, int pageType);

        void onItemShow(View view, ConnectionsModel info);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    private String mSearchText;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public SearchFriendListAdapter(Context context, int dataType, OnItemClickListener listener, String searchText) {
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
        // A group needs both a non-null chat_group and an id above zero; an id of 0 or less is
        // treated as a friend.
        final boolean isGroup = item.chat_group != null && item.chat_group.id > 0;
        if (isGroup && !Utils.isEmpty(item.chat_group.member_avatarurl)) {
            // The listener draws the group avatar from member images and is given the target
            // ImageView.
            mListener.onItemShow(holder.avatarurl, item);
        } else {
            ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        }
        holder.nickname.setText(mark(item.nickname, mSearchText));
        // Cleared explicitly so a recycled holder never shows the previous row's text.
        holder.lastChat.setText("");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, item, isGroup ? 2 : 1);
            }
        });
    }

    /** The text with each occurrence of the search text coloured. */
    static CharSequence mark(String text, String search) {
        // Null or empty text gives an empty string, so callers may pass null names.
        if (Utils.isEmpty(text)) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // A null or empty search returns the text unmarked and stops the loop from running with a
        // zero-length step.
        if (!Utils.isEmpty(search)) {
            // Each search resumes at the end of the previous match, so matches never overlap. With
            // text "aaaa" and search "aa", indices 0 and 2 are marked, and the search from 4
            // returns -1. Matching is case-sensitive, as indexOf is.
            for (int i = text.indexOf(search); i >= 0; i = text.indexOf(search, i + search.length())) {
                // Each match needs a new span object, because setting one span object again only
                // moves it.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), i, i + search.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        // Merged through the same helper as the friend lists.
        mModels = MailListAdapter.merge(mModels, models, isAppend);
        notifyDataSetChanged();
    }
}
