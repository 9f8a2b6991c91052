/*
 * Shows group members as small cells with avatar and nickname from item_friend_show, using its own
 * lightweight holder. Data arrives through update, which hands the merging to
 * MailListAdapter.merge. Each bind attaches a click that passes that cell's member model back to
 * the listener.
 */
package com.draroto.app.ui.adapter.Friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Group members as avatar and nickname cells; a tap reports the member. */
public class FriendShowAdapter extends RecyclerView.Adapter<FriendShowAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ConnectionsModel model);
    }

    private Context mContext;
    private OnItemClickListener mListener;
    private ArrayList<ConnectionsModel> mModels = new ArrayList<ConnectionsModel>();

    public FriendShowAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_show, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item is final so the click closure captures this row's model rather than a position,
        // which could be stale after an update.
        final ConnectionsModel item = mModels.get(position);
        ImageLoader.getInstance().displayImage(item.avatarurl, holder.avatarurl);
        holder.nickname.setText(Utils.isEmpty(item.nickname) ? "" : item.nickname);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so one must be passed to the
                // constructor.
                mListener.onItemClick(v, item);
            }
        });
    }

    public void update(ArrayList<ConnectionsModel> models, boolean isAppend) {
        mModels = MailListAdapter.merge(mModels, models, isAppend);
        // Every cell is redrawn, since merge gives no changed ranges.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarurl;
        TextView nickname;

        /**
         * Views are looked up once per holder here, so binding does no findViewById work.
         */
        ViewHolder(View v) {
            super(v);
            avatarurl = (ImageView) v.findViewById(R.id.avatarurl);
            nickname = (TextView) v.findViewById(R.id.nickname);
        }
    }
}
