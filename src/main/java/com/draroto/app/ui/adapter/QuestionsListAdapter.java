/*
 * Binds question rows from mModels: each title gets every occurrence of the current search text
 * painted red, and the content, author, time and counts fill the other views. A tap on a row
 * starts QuestionInfoActivity with the question's id, then tells the optional listener. update
 * either merges a load-more page into the shown rows by id or swaps in a new list, and redraws
 * every row. setSearchText does not redraw by itself, so the new marks appear at the next bind,
 * for example after update.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.QuestionsModel;
import com.draroto.app.ui.Questions.QuestionInfoActivity;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

/**
 * Lists questions; the searched text is marked in each title, and a row opens the question's detail screen.
 */
public class QuestionsListAdapter extends RecyclerView.Adapter<QuestionsListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<QuestionsModel> mModels = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Never null and always trimmed, because setSearchText is the only writer; an empty or blank
     * value turns highlighting off.
     */
    private String mSearchText = "";

    public interface OnItemClickListener {
        void onItemClick(View view, QuestionsModel model);
    }

    public QuestionsListAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void setSearchText(String searchText) {
        // A null search becomes empty. Trimming means a search of " java " marks "java" in titles.
        mSearchText = searchText == null ? "" : searchText.trim();
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questions_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final QuestionsModel model = mModels.get(position);
        // A null title is bound as an empty string, so neither SpannableString nor indexOf is
        // given null.
        String title = model.title == null ? "" : model.title;
        SpannableString span = new SpannableString(title);
        if (!StringUtil.isBlank(mSearchText)) {
            // Matching is case-sensitive, as String.indexOf is.
            int start = title.indexOf(mSearchText);
            while (start >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.RED), start, start + mSearchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts at the end of the last match, so matches never overlap.
                // With text "aa" and title "aaaa", spans cover 0–2 and 2–4, and none starts at 1.
                start = title.indexOf(mSearchText, start + mSearchText.length());
            }
        }
        holder.tvTitle.setText(span);
        holder.tvContent.setText(model.content);
        holder.tvNickname.setText(model.create_nickname);
        holder.tvTime.setText(Utils.timeStampToTimeString(model.create_time));
        holder.tvCount.setText(model.like_count + " 赞 · " + model.comment_count + " 评论 · " + model.browse_count + " 浏览");
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen starts first. The listener may be null and is only told
                // afterwards.
                Intent intent = new Intent(mContext, QuestionInfoActivity.class);
                intent.putExtra("id", model.id);
                mContext.startActivity(intent);
                if (mListener != null) {
                    mListener.onItemClick(v, model);
                }
            }
        });
    }

    /**
     * Load-more appends the questions not yet listed (by id); otherwise the given list replaces the rows.
     */
    public void update(ArrayList<QuestionsModel> models, boolean isLoadMore) {
        // Load-more into an empty list takes the else branch, so the page simply becomes the list.
        // Each incoming id is checked against every row, including ones added earlier in this same
        // call, so repeats inside the page are dropped too.
        if (isLoadMore && mModels.size() > 0) {
            for (QuestionsModel model : models) {
                boolean isNew = true;
                for (QuestionsModel old : mModels) {
                    if (old.id == model.id) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    mModels.add(model);
                }
            }
        } else {
            // The adapter keeps the given list object itself, so changes the caller later makes to
            // it show at the next redraw.
            mModels = models;
        }
        // Redraws all rows, whichever branch ran.
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once per inflated row, so binds can reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llContainer;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvNickname;
        public TextView tvTime;
        public TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
