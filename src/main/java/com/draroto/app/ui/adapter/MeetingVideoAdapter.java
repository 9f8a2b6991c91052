/*
 * Lists the user's video watch records as cards showing the cover, title, watched percentage and
 * time. A tap on a card passes the record to the OnItemClickListener given at construction, and a
 * tap on the cover shows it full size. A long press asks for confirmation, then sends a delete
 * request and removes the row only when the server reports status 1. The HTTP manager and login
 * member are read in onCreateViewHolder, so a delete depends on at least one view holder having
 * been created first.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.model.WatchRecordModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * <p>类描述: 我的观看视频的适配器
 */

public class MeetingVideoAdapter extends RecyclerView.Adapter<MeetingVideoAdapter.ViewHolder> {

  ArrayList<WatchRecordModel> mWatchRecords = new ArrayList<>();
  Context mContext;
  OnItemClickListener mListener;
  /**
   * Assigned in onCreateViewHolder and used by delWatchRecord; it stays null until the first view
   * holder is created.
   */
  private OkHttpManager manager;
  private ShareModel mShareModel;
  /**
   * The logged-in member, whose id is sent as user_id when a record is deleted; it is filled in
   * onCreateViewHolder.
   */
  private MemberModel mLoginProfile;

  public MeetingVideoAdapter(Context context, OnItemClickListener listener) {
    mContext = context;
    mListener = listener;
  }

  @Override public int getItemCount() {
    return mWatchRecords.size();
  }

  public interface OnItemClickListener {
    void onItemClick(View view, WatchRecordModel record);
  }

  @Override
  public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_video, parent, false);
    ViewHolder vh = new ViewHolder(v);
    // These reads run for every view holder created, and each call overwrites the values read
    // before.
    manager = OkHttpManager.getInstance();
    mShareModel = AccountUtils.readShareInfo(mContext);
    mLoginProfile = AccountUtils.readLoginMember(mContext);
    return vh;
  }

  @Override public void onBindViewHolder(ViewHolder holder, final int position) {
    final WatchRecordModel watchRecordModel = mWatchRecords.get(position);
    Glide.with(mContext).load(watchRecordModel.video_cover_map).into(holder.banner_img);

    holder.banner_img.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Utils.setFullImage(mContext,watchRecordModel.video_cover_map);
      }
    });

    holder.card.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The listener may be null, in which case a card tap does nothing.
        if (null != mListener) {
          mListener.onItemClick(v,watchRecordModel);
        }
      }
    });

    // Returning true consumes the long press, so the card's click listener does not also fire.
    holder.card.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        // The position captured at bind time is passed on, and that index is removed from
        // mWatchRecords once the server confirms.
        delWatchRecordConfirm(watchRecordModel.id,position);
        return true;
      }
    });

    holder.title.setText(watchRecordModel.video_title);
    // watch_progress is shown as a percentage; for example, 40 becomes "已观看40%".
    holder.watch_progress.setText("已观看"+watchRecordModel.watch_progress+"%");
    // update_time is shown when it is present; when it is blank, create_time is shown instead.
    if(StringUtil.isBlank(watchRecordModel.update_time))
      holder.time.setText(watchRecordModel.create_time);
    else
      holder.time.setText(watchRecordModel.update_time);

  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public ImageView banner_img;
    public TextView title;
    public TextView time;
    public TextView watch_progress;

    public ViewHolder(View itemView) {
      super(itemView);
      card = (CardView) itemView.findViewById(R.id.card_container);
      banner_img = (ImageView) itemView.findViewById(R.id.banner_img);
      title = (TextView) itemView.findViewById(R.id.title);
      time = (TextView) itemView.findViewById(R.id.time);
      watch_progress = (TextView) itemView.findViewById(R.id.tv_watch_progress);
    }
  }

  /**
   * Uses the same merge as the other list adapters. With onLoadMore false the list is replaced and
   * redrawn. With it true, only records with new ids are appended to the existing list object, and
   * only that range is announced.
   */
  public void update(ArrayList<WatchRecordModel> data,boolean onLoadMore) {
    int oldSize = mWatchRecords.size();
    // when loading more, append only records whose id is not already present
    if(onLoadMore && mWatchRecords.size() > 0){
      // list aliases mWatchRecords, so the inner scan also sees records added earlier in this
      // loop. Example: existing ids [5] and data ids [5,6] give [5,6], with one item inserted at
      // index 1.
      ArrayList<WatchRecordModel> list = mWatchRecords;
      for(int i=0;i<data.size();i++){
        WatchRecordModel model1 = data.get(i);
        boolean isExist = false;
        for(int j=0;j<mWatchRecords.size();j++){
          WatchRecordModel model2 = mWatchRecords.get(j);
          if(model2.id ==model1.id){
            isExist = true;
            break;
          }
        }
        if(!isExist){
          list.add(model1);
        }
      }
      data = list;
    }
    mWatchRecords = data;
    if(onLoadMore)
      notifyItemRangeInserted(oldSize, mWatchRecords.size() - oldSize);
    else
      notifyDataSetChanged();
  }

  /**
   * Lets the user resume or restart. "否" resets current_duration to 0 before handing the record to
   * the listener; "是" hands it over unchanged.
   */
  private void continuePlayConfirm(final View view, final WatchRecordModel watchRecordModel){
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setTitle("播放");
    builder.setMessage("是否继续上次播放？");
    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface arg0, int arg1) {
        mListener.onItemClick(view,watchRecordModel);
      }
    });
    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface arg0, int arg1) {
        watchRecordModel.current_duration = 0;
        mListener.onItemClick(view,watchRecordModel);
      }
    });
    builder.show();
  }

  /**
   * Shows an OK/Cancel dialog; only OK calls delWatchRecord, and Cancel just closes the dialog.
   */
  private void delWatchRecordConfirm(final int video_id,final int position){
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    builder.setTitle("删除");
    builder.setMessage("确定要删除该视频记录吗？");
    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface arg0, int arg1) {
        delWatchRecord(video_id,position);
      }
    });
    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface arg0, int arg1) {

      }
    });
    builder.show();
  }

  /**
   * Posts the record id and the logged-in user's id as a form. On status 1 the row at position is
   * removed and the whole list is redrawn; on any other status the list is left unchanged.
   */
  private void delWatchRecord(final int video_id,final int position){
    Map<String, String> map = new HashMap<>();
    // A fixed request field that is sent with every delete call.
    map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
    map.put("id", String.valueOf(video_id));
    map.put("user_id", String.valueOf(mLoginProfile.id));
    manager.sendComplexForm("https://api.lessons.example/app_del_lesson_video_progress", map,new OkHttpManager.Fun4() {
      @Override public void onResponse(JSONObject result) throws JSONException {
        // getInt throws JSONException when status is missing, which onResponse declares.
        int status = result.getInt("status");
        if(status == 1){
          mWatchRecords.remove(position);
          notifyDataSetChanged();
        }else{
          System.out.println("***fail================");
        }
      }
    });
  }

}
