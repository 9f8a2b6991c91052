/*
 * Shows a paged list of bill entries in a RecyclerView, each with the type name, a signed and
 * colored amount, the other party's avatar and nickname, and the time. update either replaces the
 * list with a new page and redraws everything, or merges a further page into the current list,
 * skipping entries whose id is already present, and reports only the appended range.
 * onBindViewHolder reads from whichever list update last stored.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.BilDetailsModel;
import com.draroto.app.utils.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * 账单 详情
 */

public class BillDetailsAdapter extends RecyclerView.Adapter<BillDetailsAdapter.ViewHolder> {
    ArrayList<BilDetailsModel> bilDetailsModels= new ArrayList<>();
    Context mContext;

    public BillDetailsAdapter(Context context){
        mContext=context;
    }

    @Override
    public int getItemCount(){
        return bilDetailsModels.size();
    }
    @Override
    public BillDetailsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_details,parent,false);
        BillDetailsAdapter.ViewHolder viewHolder= new BillDetailsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BillDetailsAdapter.ViewHolder holder, int position) {
        BilDetailsModel bilDetailsModel = bilDetailsModels.get(position);
        // A literal "null" string counts as missing, like a blank one; in that case the pending
        // load is cancelled and the image cleared so a reused row does not keep another entry's
        // avatar.
        if (!"null".equals(bilDetailsModel.other_avatar)&&!StringUtil.isBlank(bilDetailsModel.other_avatar)) {
            ImageLoader.getInstance().displayImage(bilDetailsModel.other_avatar, holder.ivOtherAvatar);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivOtherAvatar);
            holder.ivOtherAvatar.setImageDrawable(null);
        }
        holder.tvTypeName.setText(Constans.BillType.get(bilDetailsModel.type));

        // 收入显示为 "+"，支出显示为 "-"
        switch (bilDetailsModel.type){
            // Types 0 and 5 are shown as income: type 5 with money 10 shows "+" followed by 10 in
            // the money color.
            case 0:
            case 5:
                holder.tvMoney.setText("+"+ String.valueOf(bilDetailsModel.money));
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.money));
                break;
            case 1:
                case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                // Any type outside 0 to 8 matches no case and keeps the text and color left from
                // the row's last binding.
                holder.tvMoney.setText("-"+String.valueOf(bilDetailsModel.money));
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.text_black));
                break;
        }
        if (!"null".equals(bilDetailsModel.other_nickname)&&!StringUtil.isBlank(bilDetailsModel.other_nickname))
        holder.tvOtherNickname.setText(bilDetailsModel.other_nickname);
        else
            holder.tvOtherNickname.setText(R.string.app_name);
        holder.time.setText(bilDetailsModel.create_time);
    }

    /**
     * With more false, the new list replaces the old one and everything is redrawn. With more true
     * and a non-empty list, new entries are appended in place. With more true and an empty list,
     * the whole new list counts as inserted from position 0.
     */
    public void update(ArrayList<BilDetailsModel> bilDetailsModelnews, boolean more) {
        int oldSize = this.bilDetailsModels.size();
        if (more && this.bilDetailsModels.size()>0) {
            // tmps is the same list object as the current data, so entries added during the loop
            // are also checked, and a duplicate id within the new page is added only once.
            ArrayList<BilDetailsModel> tmps= this.bilDetailsModels;
            for (int i = 0; i < bilDetailsModelnews.size(); i++) {
                BilDetailsModel bilDetailsModelnew = bilDetailsModelnews.get(i);
                boolean has = false;
                for (int j = 0; j < this.bilDetailsModels.size(); j++) {
                    BilDetailsModel bilDetailsModelold = this.bilDetailsModels.get(j);
                    // Entries are matched by comparing id with ==.
                    if (bilDetailsModelold.id == bilDetailsModelnew.id) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    tmps.add(bilDetailsModelnew);
                }
            }
            // After merging, the current list itself is kept. Otherwise the caller's list object
            // is stored as is, so later changes to it show up here.
            bilDetailsModelnews =tmps;
        }
        this.bilDetailsModels= bilDetailsModelnews;
        if (more) {
            // oldSize was taken before merging; for example, 20 old entries plus 5 new
            // non-duplicates inserts the range from 20 with count 5.
            notifyItemRangeInserted(oldSize, this.bilDetailsModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    static class  ViewHolder extends RecyclerView.ViewHolder{
        public CardView card;
        public TextView tvTypeName;
        public TextView tvMoney;
        public ImageView ivOtherAvatar;
        public TextView tvOtherNickname;
        public TextView time;

        public ViewHolder(View view){
            super(view);
            card = (CardView) view.findViewById(R.id.card_container);
            tvTypeName = (TextView) view.findViewById(R.id.type_name);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            ivOtherAvatar = (ImageView) view.findViewById(R.id.other_avatar);
            tvOtherNickname = (TextView) view.findViewById(R.id.other_nickname);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
