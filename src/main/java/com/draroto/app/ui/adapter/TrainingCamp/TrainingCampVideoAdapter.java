/*
 * Binds a list of training camp video models to card rows in a RecyclerView, showing cover image,
 * title, visibility, sort order and creation time. Tapping a card passes its model to a registered
 * listener. Long-pressing opens a popup menu attached to the card with edit and delete options.
 * Edit opens the add-video activity with the model and camp id as extras; delete asks for
 * confirmation, posts a form request, and on status 1 removes the row from the shared list. Rows
 * appear only after update fills the list, since getItemCount reads its size.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampVideoModel;
import com.draroto.app.ui.TrainingCamp.TrainingCampAddVideoActivity;
import com.draroto.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class TrainingCampVideoAdapter extends RecyclerView.Adapter<TrainingCampVideoAdapter.ViewHolder> {

  Context mContext;
  /**
   * Starts empty, so getItemCount returns 0 until update runs; update may swap in the caller's own
   * list.
   */
  ArrayList<TrainingCampVideoModel> mCampVideoModels = new ArrayList<>();

  private OkHttpManager manager;
  /**
   * Kept in a field so the response callback can dismiss the dialog opened when the delete starts.
   */
  private ProgressDialog mProgressDialog;
  /**
   * Must be set before any card is tapped, because the click handler calls it without a check.
   */
  private OnItemClickListener onItemClickListener;

  public TrainingCampVideoAdapter(Context context) {
    mContext = context;
    manager = OkHttpManager.getInstance();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_video, parent, false);
    return new ViewHolder(itemView);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
    // The model and position are captured by the listeners below, so menu actions act on the row
    // as it was when bound.
    final TrainingCampVideoModel campVideoModel = mCampVideoModels.get(position);

    // Both the literal text "null" and blank strings count as missing; in that case the image is
    // cleared so a recycled row does not keep the previous item's cover.
    if (!"null".equals(campVideoModel.cover_map) && !StringUtil.isBlank(campVideoModel.cover_map)) {
      Glide.with(mContext)
          .load(campVideoModel.cover_map)
          .into(viewHolder.ivCoverMap);
    } else {
      Glide.clear(viewHolder.ivCoverMap);
    }
    // Same missing-value test as the cover; the title falls back to the app name.
    if (!"null".equals(campVideoModel.video_title) && !StringUtil.isBlank(campVideoModel.video_title)) {
      viewHolder.tvTitle.setText(campVideoModel.video_title);
    } else {
      viewHolder.tvTitle.setText(R.string.app_name);
    }
    // Only display_status 1 reads as visible ("是", yes); any other value, 0 included, shows "否",
    // no.
    if (campVideoModel.display_status == 1) {
      viewHolder.tvDisplayStatus.setText("可见：是");
    } else {
      viewHolder.tvDisplayStatus.setText("可见：否");
    }
    viewHolder.tvSort.setText("排序：" + campVideoModel.sort);
    viewHolder.time.setText(campVideoModel.create_time);

    viewHolder.card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onItemClickListener.onItemClick(view, campVideoModel);
      }
    });
    // A builder is made on each bind and watches the card, so the popup is placed at the pressed
    // view.
    final XPopup.Builder builder = new XPopup.Builder(mContext).watchView(viewHolder.card);
    viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // With the shadow background off, the screen is not dimmed; instead the callback tints the
        // card while the menu is open and resets it to white on dismiss.
        builder.hasShadowBg(false)
            .setPopupCallback(new XPopupCallback() {
              @Override
              public void onShow() {
                viewHolder.card.setBackgroundColor(mContext.getResources().getColor(R.color.alpha_05_black));
              }

              @Override
              public void onDismiss() {
                viewHolder.card.setBackgroundColor(Color.WHITE);
              }
            })
            .asAttachList(new String[]{"编辑","删除"},
                null,
                new OnSelectListener() {
                  @Override
                  public void onSelect(int selectedIndex, String text) {
                    // The switch matches the label text, so these case strings must equal the menu
                    // entries exactly.
                    switch (text) {
                      case "编辑":
                        Intent intent = new Intent(mContext, TrainingCampAddVideoActivity.class);
                        // The cast requires the model to implement Parcelable, otherwise a
                        // ClassCastException is thrown here.
                        intent.putExtra("TRAINING_CAMP_VIDEO_MODEL", (Parcelable) campVideoModel);
                        intent.putExtra("TRAINING_CAMP_ID", String.valueOf(campVideoModel.training_camp_id));
                        mContext.startActivity(intent);

                        break;
                      case "删除":
                        AlertDialog.Builder delTrainingCampVideoBuilder = new AlertDialog.Builder(mContext);
                        delTrainingCampVideoBuilder.setTitle("删除视频");
                        delTrainingCampVideoBuilder.setMessage("确定要删除视频吗？");
                        delTrainingCampVideoBuilder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                            delTrainingCampVideo(campVideoModel, position);
                          }
                        });
                        delTrainingCampVideoBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                          }
                        });
                        delTrainingCampVideoBuilder.show();

                        break;
                    }
                  }
                })
            .show();
        // Returning true consumes the long press, so the click listener does not fire as well.
        return true;
      }
    });
  }

  @Override
  public int getItemCount() {
    return mCampVideoModels.size();
  }

  /**
   * When append is false, or the current list is empty, models becomes the backing list as-is.
   * Otherwise each incoming model whose id is not already present is added to the existing list.
   * Example: current ids [1,2], incoming [2,3] gives [1,2,3], and notifyItemRangeInserted(2, 1)
   * announces only the new row.
   */
  public void update(ArrayList<TrainingCampVideoModel> models, boolean append) {
    int oldSize = mCampVideoModels.size();
    if (append && mCampVideoModels.size() > 0) {
      ArrayList<TrainingCampVideoModel> orginModels = mCampVideoModels;
      for (int i = 0; i < models.size(); i++) {
        boolean isExist = false;
        TrainingCampVideoModel campVideoModel = models.get(i);
        for (int j = 0; j < mCampVideoModels.size(); j++) {
          if (mCampVideoModels.get(j).id == campVideoModel.id) {
            isExist = true;
            break;
          }
        }
        if (!isExist) {
          // orginModels is the same list as mCampVideoModels, so each addition also extends the
          // inner loop's bound and catches repeated ids within models itself.
          orginModels.add(campVideoModel);
        }
      }
      models = orginModels;
    }
    mCampVideoModels = models;

    if (append) {
      // The range starts at the previous size; its count is 0 when every incoming id already
      // existed.
      this.notifyItemRangeInserted(oldSize, mCampVideoModels.size() - oldSize);
    } else {
      this.notifyDataSetChanged();
    }
  }

  /**
   * Finds the card's child views once when the holder is created, so binding only sets their
   * content.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public ImageView ivCoverMap;
    public TextView tvTitle;
    public TextView tvDisplayStatus;
    public TextView tvSort;
    public TextView time;

    public ViewHolder(View itemView) {
      super(itemView);
      card = (CardView) itemView.findViewById(R.id.card_container);
      ivCoverMap = (ImageView) itemView.findViewById(R.id.iv_cover_map);
      tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      tvDisplayStatus = (TextView) itemView.findViewById(R.id.tv_display_status);
      tvSort = (TextView) itemView.findViewById(R.id.tv_sort);
      time = (TextView) itemView.findViewById(R.id.time);
    }
  }


  //删除视频
  private void delTrainingCampVideo(TrainingCampVideoModel model, final int index) {
    // Shown as indeterminate and cancelable, so the back key can close it.
    mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.common_processing), true, true);
    Map<String, String> params = new HashMap<>();
    params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    params.put("id", String.valueOf(model.id));
    // The delete is sent to the modify endpoint with is_delete set to 1.
    params.put("is_delete", "1");
    manager.sendComplexForm("https://api.campvideo.example/app_modify_training_camp_video", params, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject jsonObject) throws JSONException {
        // getInt throws JSONException when status is absent, and that happens before the dialog is
        // dismissed.
        int status = jsonObject.getInt("status");
        mProgressDialog.dismiss();
        if (status == 1) {
          //delete OK
          mCampVideoModels.remove(index);
          notifyDataSetChanged();
          ToastUtil.show(mContext, "删除成功", Gravity.CENTER, Toast.LENGTH_LONG);
        } else {
          // Any status other than 1 is reported as a failure.
          System.out.println("***fail================");
          ToastUtil.show(mContext, "删除失败，请稍后再试", Gravity.CENTER, Toast.LENGTH_LONG);
        }
      }
    });
  }

  //item点击接口
  public interface OnItemClickListener {
    /**
     * Receives the tapped card view and the model bound to it.
     */
    void onItemClick(View view, TrainingCampVideoModel model);
  }
}
