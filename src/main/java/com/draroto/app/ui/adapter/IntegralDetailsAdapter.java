/*
 * Shows a list of points records, one card per IntegralModel, and opens IntegralInfoActivity with
 * the record's id when a card is tapped. All rows come from integralDetailsModels. The update
 * method replaces or extends that list and tells the RecyclerView which rows changed.
 * onBindViewHolder reads the same list by position, so the list and the notified ranges must stay
 * in step.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.IntegralModel;
import com.draroto.app.ui.IntegralInfoActivity;
import com.draroto.app.utils.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class IntegralDetailsAdapter extends RecyclerView.Adapter<IntegralDetailsAdapter.ViewHolder> {

  /**
   * Backing list for every row; it starts empty, so getItemCount returns 0 until the first update.
   */
  ArrayList<IntegralModel> integralDetailsModels = new ArrayList<>();
  Context mContext;

  public IntegralDetailsAdapter(Context context) {
    mContext = context;
  }

  @Override public int getItemCount() {
    return integralDetailsModels.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_integral_details, parent, false);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    final IntegralModel integralModel = integralDetailsModels.get(position);
    // The avatar is loaded only when the value is not blank and is not the literal text "null";
    // otherwise no image load is started for this row.
    if(!"null".equals(integralModel.other_avatar) && !StringUtil.isBlank(integralModel.other_avatar))
      ImageLoader.getInstance().displayImage(integralModel.other_avatar,holder.ivOtherAvatar);
    holder.tvTypeName.setText(Constans.IntegralType.get(integralModel.type));
    // Records marked "in" show a plus sign in the money colour; any other value shows a minus sign
    // in black. For an integral of 20 this gives "+20" or "-20".
    if(integralModel.in_or_out.equals("in")){
      holder.tvIntegral.setText("+"+integralModel.integral);
      holder.tvIntegral.setTextColor(mContext.getResources().getColor(R.color.money));
    }else{
      holder.tvIntegral.setText("-"+integralModel.integral);
      holder.tvIntegral.setTextColor(mContext.getResources().getColor(R.color.text_black));
    }
    // A blank remark, or one equal to the literal text "null", is replaced by a fixed fallback
    // label.
    if(!"null".equals(integralModel.remark) && !StringUtil.isBlank(integralModel.remark))
      holder.tvRemark.setText(integralModel.remark);
    else
      holder.tvRemark.setText("其他");
    holder.time.setText(integralModel.create_time);
    // The listener captures this row's model, so a tap opens the record that was bound to this
    // card.
    holder.card.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(mContext, IntegralInfoActivity.class);
        intent.putExtra("integral_id",integralModel.id);
        mContext.startActivity(intent);
      }
    });

  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public TextView tvTypeName;
    public TextView tvIntegral;
    public ImageView ivOtherAvatar;
    public TextView tvRemark;
    public TextView time;

    public ViewHolder(View itemView) {
      super(itemView);
      card = (CardView) itemView.findViewById(R.id.card_container);
      tvTypeName = (TextView) itemView.findViewById(R.id.tv_type);
      tvIntegral = (TextView) itemView.findViewById(R.id.tv_integral);
      ivOtherAvatar = (ImageView) itemView.findViewById(R.id.other_avatar);
      tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
      time = (TextView) itemView.findViewById(R.id.time);
    }
  }

  /**
   * With onLoadMore false the list is replaced and fully redrawn. With it true, only records whose
   * id is not yet present are appended, and just that new range is announced.
   */
  public void update(ArrayList<IntegralModel> data, boolean onLoadMore) {
    int oldSize = integralDetailsModels.size();
    // when loading more, append only records whose id is not already present
    if (onLoadMore && integralDetailsModels.size() > 0) {
      // list is the same object as integralDetailsModels, so each add also grows the list the
      // inner loop scans, and repeated ids inside data are skipped too. Example: current ids [1,2]
      // and data ids [2,3,3] give [1,2,3]; oldSize is 2, so one item is inserted at index 2.
      ArrayList<IntegralModel> list = integralDetailsModels;
      for (int i = 0; i < data.size(); i++) {
        IntegralModel model1 = data.get(i);
        boolean isExist = false;
        for (int j = 0; j < integralDetailsModels.size(); j++) {
          IntegralModel model2 = integralDetailsModels.get(j);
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
    // If onLoadMore is true but the list was empty, data is taken as it is, and oldSize 0 makes
    // all of it one inserted range.
    integralDetailsModels = data;
    if (onLoadMore)
      notifyItemRangeInserted(oldSize, integralDetailsModels.size() - oldSize);
    else
      notifyDataSetChanged();
  }
}
