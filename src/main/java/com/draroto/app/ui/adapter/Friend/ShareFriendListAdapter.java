/*
 * Lists friends in item_friend_list with a checkbox and keeps at most one chosen friend in
 * mSelected. Each bind ticks a row only when its id equals the chosen one. A tap toggles the
 * choice, redraws every row so the old tick clears, then reports the change.
 * getSelectConnectoinsModel returns the current choice, or null when none.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Friends to pick one from: a tap picks the row (or drops the pick when it is the picked one). */
public class ShareFriendListAdapter extends RecyclerView.Adapter<MailListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View caller, ConnectionsModel model, boolean isSelect);

        void onItemShow(View caller, ConnectionsModel model);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Null when nothing is chosen. Rows are compared by id, so a new object with the same id
     * arriving through update still shows as chosen.
     */
    private ConnectionsModel mSelected;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public ShareFriendListAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public ConnectionsModel getSelectConnectoinsModel() {
        return mSelected;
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
        holder.lastChat.setText(Utils.isEmpty(item.profile) ? "" : item.profile);
        CheckBox check = (CheckBox) holder.itemView.findViewById(R.id.cb_select);
        check.setVisibility(View.VISIBLE);
        // Set on every bind because holders are recycled; only the row whose id matches is ticked.
        check.setChecked(mSelected != null && mSelected.id == item.id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping another row, or any row while none is chosen, gives true; tapping the
                // chosen row gives false. With id 5 chosen, tapping 8 picks 8, and tapping 5
                // clears the choice.
                boolean select = mSelected == null || mSelected.id != item.id;
                mSelected = select ? item : null;
                // A full redraw is needed because the previously ticked row can be anywhere in the
                // list.
                notifyDataSetChanged();
                // Runs after the state change, so getSelectConnectoinsModel already returns the
                // new choice inside the callback.
                mListener.onItemClick(v, item, select);
            }
        });
    }

    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        mModels = MailListAdapter.merge(mModels, models, isAppend);
        notifyDataSetChanged();
    }
}
