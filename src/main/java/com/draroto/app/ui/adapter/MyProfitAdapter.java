/*
 * Shows the user's earnings records, one card per MyProfitModel, with the rewarding user's avatar
 * and nickname, the earning type, the amount and the time. Rows are read by position from
 * myProfitModels, which update replaces or extends. No click handling is attached to the rows.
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
import com.draroto.app.model.MyProfitModel;
import com.draroto.app.utils.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * <p>类描述: 我的收益记录适配器
 */

public class MyProfitAdapter extends RecyclerView.Adapter<MyProfitAdapter.ViewHolder> {

  ArrayList<MyProfitModel> myProfitModels = new ArrayList<>();
  Context mContext;

  public MyProfitAdapter(Context context) {
    mContext = context;
  }

  @Override public int getItemCount() {
    return myProfitModels.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_my_profit, parent, false);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    MyProfitModel myProfitModel = myProfitModels.get(position);
    // The avatar value is passed to ImageLoader as it is, with no check for blank values.
    ImageLoader.getInstance().displayImage(myProfitModel.rewman_avatar,holder.ivRemanAvatar);
    // The numeric type is turned into a display label through the Constans.ProfitType lookup.
    holder.tvTypeName.setText(Constans.ProfitType.get(myProfitModel.type));
    // The amount is converted to a string so setText shows it as text.
    holder.tvMoney.setText(String.valueOf(myProfitModel.money));
    holder.tvRewardNickname.setText(myProfitModel.rewman_nickname);
    holder.time.setText(myProfitModel.create_time);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public ImageView ivRemanAvatar;
    public TextView tvTypeName;
    public TextView tvMoney;
    public TextView tvRewardNickname;
    public TextView time;

    public ViewHolder(View itemView) {
      super(itemView);
      card = (CardView) itemView.findViewById(R.id.card_container);
      ivRemanAvatar = (ImageView) itemView.findViewById(R.id.rewman_avatar);
      tvTypeName = (TextView) itemView.findViewById(R.id.type_name);
      tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
      tvRewardNickname = (TextView) itemView.findViewById(R.id.rewman_nickname);
      time = (TextView) itemView.findViewById(R.id.time);
    }
  }
  /**
   * With onLoadMore false the list is replaced and redrawn. With it true, only records whose id is
   * not yet present are appended, and only that new range is announced.
   */
  public void update(ArrayList<MyProfitModel> data, boolean onLoadMore) {
    int oldSize = myProfitModels.size();
    // when loading more, append only records whose id is not already present
    if (onLoadMore && myProfitModels.size() > 0) {
      // list is the same object as myProfitModels, so added records are also scanned, and repeated
      // ids within data are skipped. Example: ids [7,8] plus data ids [8,9] give [7,8,9], with one
      // item inserted at index 2.
      ArrayList<MyProfitModel> list = myProfitModels;
      for (int i = 0; i < data.size(); i++) {
        MyProfitModel model1 = data.get(i);
        boolean isExist = false;
        for (int j = 0; j < myProfitModels.size(); j++) {
          MyProfitModel model2 = myProfitModels.get(j);
          if (model2.id == model1.id) {
            isExist = true;
            break;
          }
        }
        if (!isExist) {
          list.add(model1);
        }
      }
      data = list;
    }
    // If the list was empty when onLoadMore is true, data replaces it directly, and oldSize 0
    // makes every record one inserted range.
    myProfitModels = data;
    if(onLoadMore)
      notifyItemRangeInserted(oldSize, myProfitModels.size() - oldSize);
    else
      notifyDataSetChanged();
  }
}
