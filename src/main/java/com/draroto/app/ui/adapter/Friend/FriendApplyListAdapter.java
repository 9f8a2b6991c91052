/*
 * Shows sent friend requests in the shared item_friend_list row and reuses MailListAdapter's
 * holder and merge helper. The caller supplies pages through update. Each bind fills the avatar,
 * nickname and profile, and puts a request-state text into the row's time slot.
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

/** The friend requests the user has sent, each with its state: waiting, or added once accepted. */
public class FriendApplyListAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public FriendApplyListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public MailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Borrows MailListAdapter.ViewHolder, so this layout has to carry every view that holder
        // looks up.
        return new MailListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MailListAdapter.ViewHolder holder, int position) {
        ConnectionsModel item = mModels.get(position);
        ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        // A null or empty nickname becomes an empty string, so a recycled row never keeps the
        // previous friend's name.
        holder.nickname.setText(Utils.isEmpty(item.nickname) ? "" : item.nickname);
        holder.lastChat.setText(Utils.isEmpty(item.profile) ? "" : item.profile);
        // friend_status 1 shows "已添加" (added); any other value, 0 included, shows "等待验证" (waiting
        // for verification).
        holder.time.setText(item.friend_status == 1 ? "已添加" : "等待验证");
    }

    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        // MailListAdapter.merge decides how old and new rows combine. The whole list is then
        // redrawn, since no changed ranges are tracked.
        mModels = MailListAdapter.merge(mModels, models, isAppend);
        notifyDataSetChanged();
    }
}
