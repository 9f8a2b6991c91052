/*
 * Lists past meetings as cards and lets the user open a meeting or, where allowed, switch into a
 * super-administrator mode for it. Opening a meeting writes a share record built from that
 * meeting's fields and starts MainActivity. The super mode path asks for confirmation, requests
 * the meeting creator's user profile through OkHttpManager, saves the current account and share
 * record as a backup when not already in super mode, then replaces the logged-in member and share
 * record with the fetched data before starting MainActivity. The manager and the cached share
 * record are loaded when view holders are created and are used by binding and by the request.
 * update() follows the same replace-or-append rules as the lesson list.
 */
package com.draroto.app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.HistoryMeetingModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMeetingAdapter extends RecyclerView.Adapter<HistoryMeetingAdapter.ViewHolder> {

    Context mContext;
    /**
     * Backing list for the rows; update() may replace it with the caller's list object.
     */
    ArrayList<HistoryMeetingModel> mMeetings = new ArrayList<>();
    private OkHttpManager manager;
    private ShareModel mShareModel;

    public HistoryMeetingAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mMeetings.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_meeting,parent,false);
        // The request in getUserMeetingInfo uses this manager, and it is only set here, so it is
        // ready once a row has been created. The share record read here drives the super-mode
        // check in onBindViewHolder.
        manager = OkHttpManager.getInstance();
        mShareModel = AccountUtils.readShareInfo(mContext);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final HistoryMeetingModel meeting = mMeetings.get(position);
        ImageLoader.getInstance().displayImage(meeting.banner_img,holder.banner_img);
        holder.banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setFullImage(mContext, meeting.banner_img);
            }
        });
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh share record from this meeting and persists it before opening
                // MainActivity, so the screen that opens sees this meeting as the current one.
                ShareModel shareModel = new ShareModel();
                shareModel.mCreateUserId = meeting.create_user_id;
                shareModel.mMeetingId = meeting.id;
                shareModel.mHasOpenLesson = meeting.has_open_lesson;
                shareModel.mMaxLessonCount = meeting.max_lesson_count;
                shareModel.mCurrentLessonCount = meeting.current_lesson_count;
                shareModel.mMeetingIdentify = meeting.meeting_identify;
                // A meeting identity of 1 gives visit status 1, and any other identity gives visit
                // status 2.
                if(meeting.meeting_identify == 1){
                    shareModel.mMeetingVisitStatus = 1;
                }else{
                    shareModel.mMeetingVisitStatus = 2;
                }
                AccountUtils.writeShareInfo(mContext,shareModel);
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Hidden first because recycled holders may still show the entry from an earlier meeting.
        holder.llSuperArea.setVisibility(View.GONE);
        //当前身份为4或该大会可进入超管模式时显示超管入口
        if ((mShareModel != null && mShareModel.mMeetingIdentify == 4)
                || meeting.is_superman == 1){
            holder.llSuperArea.setVisibility(View.VISIBLE);
            holder.llSuperArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch needs confirmation; the cancel button only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("超管模式");
                    builder.setMessage("确定要进入超管模式吗？");
                    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getUserMeetingInfo(meeting);
                        }
                    });
                    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            });
        }
        holder.title.setText(meeting.title);
        holder.time.setText(meeting.update_time);
    }

    public void update(ArrayList<HistoryMeetingModel> meetings,boolean isLoadMore){
        int oldSize = mMeetings.size();

        if(isLoadMore && mMeetings.size() > 0){

            ArrayList<HistoryMeetingModel> l = mMeetings;

            for(int i=0; i< meetings.size(); ++i){

                HistoryMeetingModel meeting = meetings.get(i);

                boolean isUnique = true;

                for (int j=0; j<mMeetings.size(); ++j){
                    if (mMeetings.get(j).id == meeting.id) {
                        isUnique = false;
                        break;
                    }
                }

                if(isUnique){
                    l.add(meeting);
                }
            }

            meetings = l;
        }

        mMeetings = meetings;

        if(isLoadMore){
            notifyItemRangeInserted(oldSize, mMeetings.size() - oldSize);
        }else{
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        public CardView card;
        public ImageView banner_img;
        public TextView title;
        public TextView time;
        public LinearLayout llSuperArea;

        public ViewHolder(View view){
            super(view);
            card = (CardView) view.findViewById(R.id.card_container);
            banner_img = (ImageView) view.findViewById(R.id.banner_img);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            llSuperArea = (LinearLayout)view.findViewById(R.id.ll_super_area);
        }

    }

    /**
     * 获取用户信息
     * @param meeting 大会，取其创建者ID
     */
    private void getUserMeetingInfo(final HistoryMeetingModel meeting){
        // The form carries the fixed mstr value and the creator's user id, whose profile becomes
        // the active account.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(meeting.create_user_id));
        manager.sendComplexForm("https://api.app-backend.example/app_get_user_info", params,new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // status is compared as a boxed Integer 1; any other value shows a toast and
                // leaves the cached account untouched.
                if (response.get("status").equals(1)) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    //用户信息写入缓存
                    updateUserInfoToCache(jsonObject);
                }else{
                    Toast.makeText(mContext,"数据异常，当前用户数据不存在！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 用户信息写入缓存
     * @param object 用户数据
     */
    private void updateUserInfoToCache(JSONObject object){
        try{
            // The backup is written only when not already in super mode, so switching again keeps
            // the first saved account instead of overwriting it with a borrowed one.
            if (!AccountUtils.isSuperman(mContext)){//不是超管，备份主号信息
                MemberModel memberModel = AccountUtils.readLoginMember(mContext);
                AccountUtils.writeSupermanInfo(mContext,memberModel);
                ShareModel shareModel = AccountUtils.readShareInfo(mContext);
                AccountUtils.writeSupermanShareInfo(mContext, shareModel);
            }
            //更新用户信息到缓存中
            MemberModel model = new MemberModel();
            // The new login member is written before the meeting fields are read, so a missing or
            // non-numeric key below leaves this member saved while the share record and navigation
            // are skipped.
            model.parse(object);
            AccountUtils.writeLoginMember(mContext,model);
            //更新当前会议的分享信息
            mShareModel = new ShareModel();
            // Replaces the field as well, so rows bound later test the fetched identity for the
            // super-mode entry.
            mShareModel.mMeetingIdentify = object.getInt("meeting_identify");
            mShareModel.mMeetingId = object.getInt("meeting_id");
            mShareModel.mHasOpenLesson = object.getInt("meeting_has_open_lesson");
            mShareModel.mMaxLessonCount = object.getInt("meeting_max_lesson_count");
            mShareModel.mCurrentLessonCount = object.getInt("meeting_current_lesson_count");
            mShareModel.mCreateUserId = object.getInt("meeting_create_user_id");
            mShareModel.mMeetingVisitStatus = object.getInt("meeting_visit_status");
            // Records the fetched member's registration id as the source of the identity switch.
            mShareModel.mSourceRegistrationid = model.registration_id;//身份变换时，记录源ID
            //清除旧的分享数据，然后写入新的
            AccountUtils.removeShareInfo(mContext);
            AccountUtils.writeShareInfo(mContext,mShareModel);
            //跳转至mainActivity
            Intent intent = new Intent(mContext, MainActivity.class);
            // The member is passed as a Parcelable extra so MainActivity can receive the profile
            // together with the launch.
            intent.putExtra("model",(Parcelable) model);
            mContext.startActivity(intent);
        }catch (JSONException error){
            error.printStackTrace();
        }
    }
}
