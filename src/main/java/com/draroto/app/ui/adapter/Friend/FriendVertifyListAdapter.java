/*
 * Shows incoming friend requests in item_friend_list with either an accept button or an added
 * mark, chosen from friend_status. Tapping accept marks the model as accepted and hands the view,
 * the holder and the model to the listener. The holder's two toggle views are public, so a
 * listener given the holder can switch them directly.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Friend requests sent to the user: an accept button while waiting, "added" once accepted. */
public class FriendVertifyListAdapter extends RecyclerView.Adapter<FriendVertifyListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * Receives the holder as well as the model, so the caller can reach the row's own views.
         */
        void onItemClick(View view, ViewHolder viewHolder, ConnectionsModel relationModel);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public FriendVertifyListAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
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
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ConnectionsModel item = mModels.get(position);
        ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        holder.nickname.setText(Utils.isEmpty(item.nickname) ? "" : item.nickname);
        holder.profile.setText(Utils.isEmpty(item.profile) ? "" : item.profile);
        // Exactly one of the two views is visible: status 1 means accepted and shows the mark; any
        // other value shows the button.
        holder.addConnectionBtn.setVisibility(item.friend_status == 1 ? View.GONE : View.VISIBLE);
        holder.hasAddedConnection.setVisibility(item.friend_status == 1 ? View.VISIBLE : View.GONE);
        // The listener is reattached on every bind, so it refers to the model currently in this
        // holder.
        holder.addConnectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is set on the same model object held in mModels before the listener
                // runs. The next bind of this row therefore shows it as added, even if the
                // listener redraws nothing.
                item.friend_status = 1;
                mListener.onItemClick(v, holder, item);
            }
        });
    }

    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        mModels = MailListAdapter.merge(mModels, models, isAppend);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout addConnectionBtn;
        public LinearLayout hasAddedConnection;
        ImageView avatarurl;
        TextView nickname;
        TextView profile;

        ViewHolder(View v) {
            super(v);
            addConnectionBtn = (LinearLayout) v.findViewById(R.id.add_connection);
            hasAddedConnection = (LinearLayout) v.findViewById(R.id.has_added_connection);
            avatarurl = (ImageView) v.findViewById(R.id.avatarurl);
            nickname = (TextView) v.findViewById(R.id.nickname);
            // The profile goes into the tv_last_chat view, the slot other rows use for the last
            // message.
            profile = (TextView) v.findViewById(R.id.tv_last_chat);
        }
    }
}
