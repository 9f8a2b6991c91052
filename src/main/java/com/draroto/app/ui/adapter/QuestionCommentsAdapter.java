/*
 * Shows the comments on a question in a RecyclerView. Top-level comments (master_id 0) use one
 * layout and replies use another. A top-level comment with replies gets its own non-scrolling
 * nested RecyclerView, driven by a new instance of this same adapter. Message text longer than
 * eight lines is collapsed behind a toggle, and each comment's collapsed or expanded state is kept
 * in a SparseArray keyed by comment id, so it outlives view recycling. A long press lets the
 * comment's author, or a user whose is_superman is not "0", delete it through OkHttpManager;
 * tapping a row or its reply label hands the comment to the listener.
 */
package com.draroto.app.ui.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.QuestionCommentModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class QuestionCommentsAdapter extends RecyclerView.Adapter<QuestionCommentsAdapter.ViewHolder> {
    Context mContext;
    ArrayList<QuestionCommentModel> mModels = new ArrayList<QuestionCommentModel>();
    OnItemClickListener mOnItemClickListener;
    /**
     * Read once in the constructor, so long-press checks and delete requests use the member that
     * was logged in when the adapter was built.
     */
    private MemberModel mLoginProfile;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    /**
     * View-type codes returned by getItemViewType to choose between the top-level and reply
     * layouts.
     */
    private static final int GROUP_VIEW = 1000;
    private static final int SUB_VIEW = 1001;
    /**
     * Maps a comment id to one of the STATE_ values; an id with no entry reads as STATE_UNKNOW,
     * which makes binding measure the text.
     */
    private SparseArray<Integer> mTextStateList;
    private final int MAX_LINE_COUNT = 8; // 最大显示行数
    // 状态
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
    /**
     * These hold only the most recently created nested layout manager and adapter; each bind of a
     * comment with replies overwrites them.
     */
    LinearLayoutManager mLayoutManager;
    QuestionCommentsAdapter mAdapter;
    public interface OnItemClickListener {
        void onItemReplyClick(View view, QuestionCommentModel model);
        /**
         * Receives the comment_count value returned by the server after a successful delete.
         */
        void updateCommentCount(int count);
    }

    public QuestionCommentsAdapter(Context context,
                                   OnItemClickListener listener) {
        this.mContext = context;
        this.mOnItemClickListener = listener;
        this.mLoginProfile = AccountUtils.readLoginMember(mContext);
        manager = OkHttpManager.getInstance();
        this.mTextStateList = new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A master_id of 0 marks a top-level comment; any other value marks a reply.
        if (mModels.get(position).master_id == 0)
            return GROUP_VIEW;
        else
            return SUB_VIEW;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_comment, parent, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_comment_sub, parent, false);
            return new ViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            final QuestionCommentModel campModel = mModels.get(i);

            // The literal text "null" counts as a missing avatar URL, just like null or blank.
            if (null != campModel.create_avatarurl
                    && !"null".equals(campModel.create_avatarurl)
                    && !StringUtil.isBlank(campModel.create_avatarurl)) {
                ImageLoader.getInstance().displayImage(
                        campModel.create_avatarurl,
                        viewHolder.ivAvatarurl);

                viewHolder.ivAvatarurl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.setFullImage(mContext, campModel.create_avatarurl);
                    }
                });
            } else {
                // Cancelling the pending load and clearing the image and the click handler keeps a
                // recycled holder from showing, or opening, the previous comment's avatar.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivAvatarurl);
                viewHolder.ivAvatarurl.setImageDrawable(null);
                viewHolder.ivAvatarurl.setOnClickListener(null);
                viewHolder.ivAvatarurl.setClickable(false);
            }

            if (null != campModel.create_nickname
                    && !"null".equals(campModel.create_nickname)
                    && !StringUtil.isBlank(campModel.create_nickname)) {
                viewHolder.tvCreateNickname.setText(campModel.create_nickname);
            } else {
                viewHolder.tvCreateNickname.setText(R.string.app_name);
            }

            // Tapping anywhere on the row is handled like tapping the reply label.
            viewHolder.llMesssageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemReplyClick(v, campModel);
                }
            });

        viewHolder.llMesssageItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered when the current user wrote the comment or their is_superman
                // value is anything other than "0"; returning false leaves the long press
                // unconsumed.
                if (mLoginProfile.id == campModel.user_id || !mLoginProfile.is_superman.equals("0")) {//判断是否是自己或超级管理员
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("删除评论");
                    builder.setMessage("确定要删除评论吗？");
                    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the position captured at bind time, which delComment removes
                            // from mModels on success.
                            delComment(campModel, i);
                        }
                    });
                    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                    return true;
                }
                return false;
            }
        });

            viewHolder.tvTime.setText(Utils.timeStampToTimeString(campModel.create_time));
            // 如果内容展开或收起，则不用再次设置
            int state = mTextStateList.get(campModel.id, STATE_UNKNOW);
            // The line count is only known after layout, so a one-shot pre-draw listener measures
            // it and removes itself first, so that it runs just once.
            if (state == STATE_UNKNOW) {
                viewHolder.tvMessage.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                viewHolder.tvMessage.getViewTreeObserver().removeOnPreDrawListener(this);
                                // 如果内容显示的行数大于 MAX_LINE_COUNT 行，则按钮显示 “全文”
                                if (viewHolder.tvMessage.getLineCount() > MAX_LINE_COUNT) {
                                    viewHolder.tvMessage.setMaxLines(MAX_LINE_COUNT);
                                    viewHolder.tvExpandOrFold.setVisibility(View.VISIBLE);
                                    viewHolder.tvExpandOrFold.setText("全文");
                                    // 并设置状态为收缩
                                    mTextStateList.put(campModel.id, STATE_COLLAPSED);
                                } else {
                                    // 否则按钮不可见，并置状态为 NOT_OVERFLOW
                                    viewHolder.tvExpandOrFold.setVisibility(View.GONE);
                                    mTextStateList.put(campModel.id, STATE_NOT_OVERFLOW);
                                }
                                return true;
                            }
                        });
                // Lines are unlimited before the text is set, so the measurement counts every
                // line. Example: a 12-line message reports 12, which exceeds 8, so it is cut to 8
                // lines, shows the toggle and is stored as collapsed.
                viewHolder.tvMessage.setMaxLines(Integer.MAX_VALUE);
                if (campModel.master_id == 0)
                    viewHolder.tvMessage.setText(campModel.comment);
                else {
                    // Replies format the reply_message resource with reply_nickname and comment,
                    // then parse the result as HTML.
                    viewHolder.tvMessage.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.reply_message), campModel.reply_nickname, campModel.comment)));
                }
            } else {
                // The state is already known, so the stored layout is restored without measuring
                // again.
                switch (state) {

                    case STATE_NOT_OVERFLOW:
                        viewHolder.tvExpandOrFold.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        viewHolder.tvMessage.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.tvExpandOrFold.setVisibility(View.VISIBLE);
                        viewHolder.tvExpandOrFold.setText("全文");
                        break;
                    case STATE_EXPANDED:
                        viewHolder.tvMessage.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.tvExpandOrFold.setVisibility(View.VISIBLE);
                        viewHolder.tvExpandOrFold.setText("收起");
                        break;
                }
                if (campModel.master_id == 0)
                    viewHolder.tvMessage.setText(campModel.comment);
                else {
                    viewHolder.tvMessage.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.reply_message), campModel.reply_nickname, campModel.comment)));
                }
            }

            viewHolder.tvExpandOrFold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored state for the comment now bound; in any state other than
                    // collapsed or expanded the tap does nothing.
                    int state = mTextStateList.get(campModel.id, STATE_UNKNOW);
                    if (state == STATE_COLLAPSED) {
                        viewHolder.tvMessage.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.tvExpandOrFold.setText("收起");
                        mTextStateList.put(campModel.id, STATE_EXPANDED);
                    } else if (state == STATE_EXPANDED) {
                        viewHolder.tvMessage.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.tvExpandOrFold.setText("全文");
                        mTextStateList.put(campModel.id, STATE_COLLAPSED);
                    }
                }
            });

        viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemReplyClick(v, campModel);
            }
        });

        int loginuserid = mLoginProfile.id;
        int commentuserid = campModel.user_id;

            // Hidden by default, so a recycled holder does not keep the previous comment's
            // replies.
            viewHolder.subRecyclerView.setVisibility(View.GONE);
            if (campModel.master_id == 0 && null != campModel.sub_list && campModel.sub_list.size() > 0) {
                //显示“显示全部回复”文本框
                if (campModel.sub_list.size() == 6) {
                    viewHolder.tvShowAllMsg.setVisibility(View.VISIBLE);
                    viewHolder.tvLoadComplete.setVisibility(View.GONE);
                    viewHolder.tvShowAllMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The labels switch before the full list is requested, so the show-all
                            // label cannot be tapped twice.
                            viewHolder.tvShowAllMsg.setVisibility(View.GONE);
                            viewHolder.tvLoadComplete.setVisibility(View.VISIBLE);
                            getAllsecondCommentList(campModel, i);
                        }
                    });
                } else {
                    viewHolder.tvShowAllMsg.setVisibility(View.GONE);
                    if (campModel.sub_list.size() > 6) {
                        viewHolder.tvLoadComplete.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvLoadComplete.setVisibility(View.GONE);
                    }
                }

                viewHolder.subRecyclerView.setVisibility(View.VISIBLE);

                // Vertical scrolling is turned off so drags scroll the outer comment list rather
                // than the nested one.
                mLayoutManager = new LinearLayoutManager(mContext) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                viewHolder.subRecyclerView.setLayoutManager(mLayoutManager);
                // A fresh nested adapter is made on each such bind. It shares the listener, so
                // taps on replies and count updates reach the same listener as top-level ones.
                mAdapter = new QuestionCommentsAdapter(mContext, mOnItemClickListener);
                viewHolder.subRecyclerView.setAdapter(mAdapter);
                mAdapter.update(campModel.sub_list, false);
            } else {
                viewHolder.tvShowAllMsg.setVisibility(View.GONE);
            }
    }

    /**
     * Append mode, used only when mModels is non-empty, skips incoming comments whose id matches
     * an existing one; otherwise the list is replaced. Example: ids [1, 2] plus [2, 3] give [1, 2,
     * 3] and one insertion at index 2.
     */
    public void update(ArrayList<QuestionCommentModel> models, boolean pullOrPull) {
        int oldSize = mModels.size();
        if (pullOrPull && this.mModels.size() > 0) {// 追加模式且adapter数组大于0
            // Same list object as mModels, so comments appended in this call are also checked
            // against later incoming ones.
            ArrayList<QuestionCommentModel> newModels = mModels;
            for (int i = 0; i < models.size(); i++) {
                boolean flag = false;
                QuestionCommentModel model = models.get(i);// 每个对象
                for (int j = 0; j < mModels.size(); j++)
                    if (mModels.get(j).id == model.id) {
                        flag = true;
                        break;
                    }
                if (!flag)
                    newModels.add(model);//把不重复的对象放进mModels
            }
            mModels = newModels;
        } else {
            this.mModels = models;
        }

        if (pullOrPull) {
            notifyItemRangeInserted(oldSize, mModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a cancelable indeterminate progress dialog, then posts the comment id and the current
     * user's id. On status 1 it removes the row at positon, rebinds every row, shows a toast and
     * forwards comment_count when the response includes it.
     */
    private void delComment(final QuestionCommentModel campModel, final int positon) {
        mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.common_processing), true, true);
        Map<String, String> mapData = new HashMap<String, String>();
        // The same fixed mstr value is sent with both requests this adapter makes.
        mapData.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        mapData.put("id", String.valueOf(campModel.id));
        mapData.put("user_id", String.valueOf(mLoginProfile.id));
        manager.sendComplexForm("https://api.service.example/app_del_question_comment", mapData, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                int status = response.getInt("status");
                // Dismissed before the status check, so the dialog closes whatever status comes
                // back.
                mProgressDialog.dismiss();
                if (status == 1) {
                    JSONObject responseData = response.getJSONObject("data");
                    // positon is the index captured at bind time; notifyDataSetChanged rebinds all
                    // rows so later rows pick up their shifted positions.
                    mModels.remove(positon);
                    QuestionCommentsAdapter.this.notifyDataSetChanged();
                    ToastUtil.show(mContext, "删除成功",
                            Gravity.CENTER);
                    if (responseData.has("comment_count")) {
                        //更新评论的条数
                        mOnItemClickListener.updateCommentCount(responseData.getInt("comment_count"));
                    }
                } else {
                    // On failure the dialog is closed, the list is left unchanged, and only a
                    // console line is printed.
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Requests every reply of model, sending its id as master_id. The response's data object is
     * parsed into a temporary QuestionCommentModel, whose sub_list replaces the replies of the
     * comment at postion; the rebind then rebuilds the nested list from it.
     */
    private void getAllsecondCommentList(QuestionCommentModel model, final int postion) {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        mapData.put("master_id", String.valueOf(model.id));
        manager.sendComplexForm("https://api.service.example/app_get_question_all_second_comments", mapData, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                int status = response.getInt("status");
                if (status == 1) {
                    JSONObject responseData = response.getJSONObject("data");
                    QuestionCommentModel newmodel = new QuestionCommentModel();
                    newmodel.parse(responseData);
                    mModels.get(postion).sub_list = newmodel.sub_list;
                    notifyDataSetChanged();
                } else {
                    System.out.println("***fail================");
                }
            }
        });
    }

    /**
     * Both item layouts are bound through this one holder, so the same set of ids is looked up in
     * either.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMesssageItem;// 一级和二级评论container
        public ImageView ivAvatarurl;//评论者的头像
        public TextView tvCreateNickname;//评论者的名字
        public TextView tvMessage;//评论内容
        public TextView tvTime;// 评论时间
        public TextView tvExpandOrFold;//全文收起
        public TextView tvReply;//回复
        public TextView tvDelete;//删除评论
        public RecyclerView subRecyclerView;//二级评论
        public TextView tvShowAllMsg;//显示全部回复
        public TextView tvLoadComplete;//没有更多回复了

        public ViewHolder(View itemView) {
            super(itemView);
            llMesssageItem = (LinearLayout) itemView.findViewById(R.id.ll_message_item);
            ivAvatarurl = (ImageView) itemView.findViewById(R.id.iv_avatarurl);
            tvCreateNickname = (TextView) itemView.findViewById(R.id.tv_create_nickname);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvExpandOrFold = (TextView) itemView.findViewById(R.id.tv_expand_or_fold);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            subRecyclerView = (RecyclerView) itemView.findViewById(R.id.lrv_sub_list);
            tvShowAllMsg = (TextView) itemView.findViewById(R.id.tv_show_all_msg);
            tvLoadComplete = (TextView) itemView.findViewById(R.id.tv_load_complete);
        }
    }

}
