/*
 * Lists withdrawal records, one row per AvailableMoneyModel. Each row shows type and status labels
 * looked up in Constans, the amount suffixed with 元, the order number and the creation time. There
 * is no click handling; the host only pushes pages through update.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.AvailableMoneyModel;
import com.draroto.app.utils.Constans;

import java.util.ArrayList;

/**
 * 提现记录适配器
 */
public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {

    ArrayList<AvailableMoneyModel> withdrawModels = new ArrayList<>();
    Context mContext;

    public WithdrawRecordAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return withdrawModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AvailableMoneyModel model = withdrawModels.get(position);
        // type and status are keys into the Constans lookups, not display text; the row shows
        // whatever those lookups return.
        holder.tvType.setText(Constans.WithdrawType.get(model.type));
        // The value is concatenated as is, with no formatting: money 12.5 shows as 12.5元.
        holder.tvMoney.setText(model.money + "元");
        holder.tvStatus.setText(Constans.WithdrawStatus.get(model.status));
        holder.tvOrderNo.setText(model.order_no);
        holder.time.setText(model.create_time);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvType;
        public TextView tvMoney;
        public TextView tvStatus;
        public TextView tvOrderNo;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * On a refresh, or on a load-more while the list is still empty, the adapter simply takes the
     * caller's list as its own without copying it.
     */
    public void update(ArrayList<AvailableMoneyModel> data, boolean onLoadMore) {
        // 加载更多时只追加列表中还没有的记录
        if (onLoadMore && withdrawModels.size() > 0) {
            for (AvailableMoneyModel model : data) {
                boolean isExist = false;
                for (AvailableMoneyModel old : withdrawModels) {
                    // Stops at the first matching id and drops records already listed, so listed
                    // {5,6} plus incoming {6,7} becomes {5,6,7}.
                    if (old.id == model.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    withdrawModels.add(model);
                }
            }
            // Points data at the merged list so that the shared assignment below keeps it.
            data = withdrawModels;
        }
        withdrawModels = data;
        notifyDataSetChanged();
    }
}
