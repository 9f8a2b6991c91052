/*
 * Renders a video's comments in a RecyclerView, each row with avatar, nickname, message and time,
 * and nests a fresh adapter of this same class for the row's replies. The host fills the list
 * through update and receives taps through OnItemClickListener. A delete first goes through a
 * confirmation dialog; delComment then posts to the server and, on status 1, drops the row and
 * passes the server's new comment_count to the same listener. Nested adapters share the outer
 * activity and listener, so replies at any depth report to the same host.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.TrainingCampVideoCommentModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments of a clock-in video with their replies nested below. A tap asks to reply; a long press
 * lets the comment's author or the video's author delete it, and the new count goes to the
 * listener.
 */
public class TrainingCampVideoCommentsAdapter extends RecyclerView.Adapter<TrainingCampVideoCommentsAdapter.ViewHolder> {
    /**
     * An Activity rather than a plain Context, because the delete confirmation is an AlertDialog
     * built on it.
     */
    private Activity mContext;
    private OnItemClickListener mListener;
    /**
     * Read once at construction. The long-press check compares its id with the comment's and the
     * video author's ids, so it must be non-null by the time a row is long-pressed.
     */
    private MemberModel mLoginProfile;
    /**
     * After a non-append update this is the caller's own list, not a copy, so removals in
     * delComment show up in that list too (for a nested adapter, the parent comment's sub_list).
     */
    private ArrayList<TrainingCampVideoCommentModel> mComments = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemReplyClick(View view, TrainingCampVideoCommentModel model);

        /**
         * Called with the server-reported total after a delete, from whichever adapter level held
         * the comment.
         */
        void updateCommentCount(int count);
    }

    public TrainingCampVideoCommentsAdapter(Activity context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
        mLoginProfile = AccountUtils.readLoginMember(context);
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TrainingCampVideoCommentModel comment = mComments.get(position);
        Glide.with(mContext).load(OkHttpManager.toServer(comment.create_avatarurl)).into(holder.ivAvatar);
        holder.tvNickname.setText(comment.create_nickname);
        // Reply rows (master_id above 0 and a non-empty reply_nickname) get a prefix:
        // reply_nickname "A" with comment "ok" shows as 回复 A：ok. Other comments show their text
        // alone.
        holder.tvMessage.setText(comment.master_id > 0 && comment.reply_nickname != null && !comment.reply_nickname.isEmpty()
                ? "回复 " + comment.reply_nickname + "：" + comment.comment : comment.comment);
        holder.tvTime.setText(Utils.timeStampToTimeString(comment.create_time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemReplyClick(v, comment);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the comment's author or the video's author may delete. For anyone else,
                // returning false leaves the long press unconsumed.
                if (comment.user_id != mLoginProfile.id && comment.video_create_user_id != mLoginProfile.id) {
                    return false;
                }
                new AlertDialog.Builder(mContext)
                        .setTitle("删除评论")
                        .setMessage("确定要删除评论吗？")
                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delComment(comment);
                            }
                        })
                        .setNegativeButton(R.string.str_cancel, null)
                        .show();
                // Consumes the long press once the dialog is shown.
                return true;
            }
        });
        // Each bind builds a new nested adapter, so reply lists are never reused across recycled
        // rows. A null or empty sub_list hides the nested list, so a recycled row does not keep
        // stale replies.
        if (comment.sub_list != null && comment.sub_list.size() > 0) {
            holder.rvSub.setVisibility(View.VISIBLE);
            holder.rvSub.setLayoutManager(new LinearLayoutManager(mContext));
            TrainingCampVideoCommentsAdapter subAdapter = new TrainingCampVideoCommentsAdapter(mContext, mListener);
            holder.rvSub.setAdapter(subAdapter);
            subAdapter.update(comment.sub_list, false);
        } else {
            holder.rvSub.setVisibility(View.GONE);
        }
    }

    /** append keeps the shown comments and adds those not yet shown; otherwise the list is replaced. */
    public void update(ArrayList<TrainingCampVideoCommentModel> models, boolean append) {
        if (append) {
            // Each incoming model is checked against the list as it grows, so an id repeated
            // within one batch is also added only once: shown ids {1,2} plus incoming {2,3,3} give
            // {1,2,3}.
            for (TrainingCampVideoCommentModel model : models) {
                boolean exists = false;
                for (TrainingCampVideoCommentModel shown : mComments) {
                    exists = exists || shown.id == model.id;
                }
                if (!exists) {
                    mComments.add(model);
                }
            }
        } else {
            mComments = models;
        }
        notifyDataSetChanged();
    }

    /**
     * Sends the comment id and the logged-in user id. Nothing changes locally until the server
     * answers.
     */
    private void delComment(final TrainingCampVideoCommentModel comment) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("id", String.valueOf(comment.id));
        map.put("user_id", String.valueOf(mLoginProfile.id));
        OkHttpManager.getInstance().sendComplexForm("https://api.app.example/app_del_video_comment", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    // The row is removed only after status 1. The count passed on below comes from
                    // data.comment_count, not from a local tally.
                    mComments.remove(comment);
                    notifyDataSetChanged();
                    ToastUtil.show(mContext, "删除成功", Gravity.CENTER);
                    mListener.updateCommentCount(jsonObject.getJSONObject("data").getInt("comment_count"));
                } else {
                    ToastUtil.show(mContext, "删除失败，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvMessage;
        TextView tvTime;
        RecyclerView rvSub;

        /**
         * Looks up the row's views once per inflated row. rv_sub is the container that
         * onBindViewHolder fills with nested replies.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            rvSub = (RecyclerView) itemView.findViewById(R.id.rv_sub);
        }
    }
}
