/*
 * Lists friends with avatar, nickname, last message or profile, chat time and unread badge, and
 * can let the user tick rows. User ticks live in mSelected, keyed by friend id, so they survive
 * recycling and rebinding. The member ids from the constructor lock their rows as ticked. Each
 * bind recomputes the checkbox from these two collections and installs a click handler that
 * toggles the tick and reports the new state to the listener.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Friend rows. With dataType 1 or 2 a tap ticks or unticks the row and reports the new state;
 * friends whose id is in memberStr (the group's members) are shown ticked and cannot be changed.
 * With dataType 0 a tap only reports the row.
 */
public class FriendListAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ConnectionsModel model, boolean isSelected);

        void onItemShow(View view, ConnectionsModel model);
    }

    public int dataType;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Holds ids as the strings split from memberStr, so lookups compare them with
     * String.valueOf(id). The list stays empty when memberStr is null or empty.
     */
    private List<String> mMembers = new ArrayList<String>();
    /**
     * Ticks are kept by id rather than by position, so a tick stays with its friend when update
     * merges or reorders rows.
     */
    private Set<Integer> mSelected = new HashSet<Integer>();
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public FriendListAdapter(Context context, int dataType, OnItemClickListener listener, String memberStr) {
        mContext = context;
        this.dataType = dataType;
        mListener = listener;
        if (!Utils.isEmpty(memberStr)) {
            // "3,7" yields ["3","7"]. Entries are not trimmed, so ids must be written without
            // spaces to match. Arrays.asList gives a fixed-size list, which is only read here.
            mMembers = Arrays.asList(memberStr.split(","));
        }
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
        ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        holder.nickname.setText(Utils.isEmpty(item.nickname) ? "" : item.nickname);
        // Falls back to the profile when there is no last message. When both are empty the text is
        // blank.
        String text = Utils.isEmpty(item.last_chat) ? item.profile : item.last_chat;
        holder.lastChat.setText(Utils.isEmpty(text) ? "" : text);
        holder.time.setText(MailListAdapter.chatTime(item.last_chat_time));
        // The badge is hidden at a count of zero or less, but its text is still set so a recycled
        // view never shows a stale number.
        holder.unread.setVisibility(item.unread_msg_count > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(item.unread_msg_count));

        // Only types 1 and 2 show a checkbox. Every other value, such as 0, behaves as a plain
        // tappable list.
        final boolean selectable = dataType == 1 || dataType == 2;
        final boolean member = mMembers.contains(String.valueOf(item.id));
        final CheckBox check = (CheckBox) holder.itemView.findViewById(R.id.cb_select);
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Reset on every bind because holders are recycled: a member row is forced on, and other
        // rows follow mSelected.
        check.setChecked(member || mSelected.contains(item.id));
        // Member rows cannot be unticked through the box itself.
        check.setEnabled(!member);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In plain mode the listener always receives false for isSelected.
                if (!selectable) {
                    mListener.onItemClick(v, item, false);
                } else if (!member) {
                    // Set.add returns false when the id is already present, which turns this into
                    // a toggle. A first tap adds the id and reports true; a second tap removes it
                    // and reports false.
                    boolean selected = mSelected.add(item.id);
                    if (!selected) {
                        mSelected.remove(item.id);
                    }
                    // The box is changed in place instead of notifying the adapter, so only this
                    // row is touched.
                    check.setChecked(selected);
                    mListener.onItemClick(v, item, selected);
                }
            }
        });
    }

    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        // mSelected is not cleared here, so a friend ticked before a refresh is still ticked if it
        // comes back in the new data.
        mModels = MailListAdapter.merge(mModels, models, isAppend);
        notifyDataSetChanged();
    }
}
