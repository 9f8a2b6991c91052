/*
 * Renders system notices as rows with an icon chosen from the message's module, a label for that
 * module, the creation time and the message text. The list is replaced or extended by update,
 * which for load-more appends only notices whose id is not yet present and reports just the
 * inserted range to the RecyclerView.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.MsgNoticeModel;
import com.draroto.app.utils.Constans;

import java.util.ArrayList;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
    ArrayList<MsgNoticeModel> sysMessageModels = new ArrayList<>();
    Context mContext;
    public SystemMessageAdapter(Context Context) {
        this.mContext = Context;
    }

    @Override
    public int getItemCount() {
        return sysMessageModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MsgNoticeModel msgNoticeModel = sysMessageModels.get(position);
        // Picks the icon from the module key; a module not listed leaves the icon as the holder
        // already had it, and a null module throws NullPointerException because switching on a
        // null String does.
        switch (msgNoticeModel.module)
        {
            case "friend":
                viewHolder.ivAvatar.setImageResource(R.mipmap.tab_friend_pressed_v2);
                break;
            case "payment":
                viewHolder.ivAvatar.setImageResource(R.mipmap.ic_recharge_v2);
                break;
            case "withdraw":
                viewHolder.ivAvatar.setImageResource(R.mipmap.ic_withdraw_v2);
                break;
            case "exchange":
                viewHolder.ivAvatar.setImageResource(R.mipmap.ic_exchange);
                break;
            case "integral":
                viewHolder.ivAvatar.setImageResource(R.mipmap.ic_buy_integral);
                break;
            case "lesson":
                viewHolder.ivAvatar.setImageResource(R.mipmap.ic_history_lesson_v2);
                break;
            case "system":
                viewHolder.ivAvatar.setImageResource(R.drawable.logo);
                break;
        }

        // The label comes from the Constans.MessageModule lookup by the same module key.
        viewHolder.tvTypeName.setText(Constans.MessageModule.get(msgNoticeModel.module));
        viewHolder.time.setText(msgNoticeModel.create_time);
        viewHolder.tvMassage.setText(msgNoticeModel.msg);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView ivAvatar;
        public TextView tvTypeName;
        public TextView time;
        public TextView tvMassage;
        public ViewHolder(View view) {
            super(view);
            card = (LinearLayout) view.findViewById(R.id.card_container);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvTypeName = (TextView) view.findViewById(R.id.tv_typename);
            time = (TextView) view.findViewById(R.id.time);
            tvMassage = (TextView) view.findViewById(R.id.tv_msg);
        }
    }
    /**
     * oldSize is read before merging because it is the start of the inserted range reported below.
     */
    public void update(ArrayList<MsgNoticeModel> data, boolean isLoadMore) {
        int oldSize = sysMessageModels.size();
        if (isLoadMore && sysMessageModels.size() > 0) {
            // tmp is the current list itself, not a copy, so accepted notices are appended in
            // place and the inner scan sees them too, which drops repeats within the incoming
            // batch. Example: current ids [1, 2] and incoming [2, 3, 3] give [1, 2, 3], oldSize 2,
            // and notifyItemRangeInserted(2, 1).
            ArrayList<MsgNoticeModel> tmp = sysMessageModels;
            for (int i = 0; i < data.size(); i++) {
                MsgNoticeModel sysMessageModel = data.get(i);
                boolean isNewData = true;
                for (int j = 0; j < sysMessageModels.size(); j++) {
                    if (sysMessageModels.get(j).id == sysMessageModel.id) {
                        isNewData = false;
                        break;
                    }
                }
                if (isNewData) {
                    tmp.add(sysMessageModel);
                }
            }
            data = tmp;
        }
        // Outside load-more the adapter adopts the caller's list object itself as its backing
        // list.
        this.sysMessageModels = data;
        // Load-more on an empty list also lands here and reports every incoming item as inserted
        // from position 0.
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, sysMessageModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }
}
