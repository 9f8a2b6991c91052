/*
 * Binds activity rows from mModels: the cover through ImageLoader, the title, the time span, the
 * place, and a status line built from fee, sign-up count and the user's own sign-up flag. Every
 * row tap goes through the protected onRowClick hook. By default that hook opens the detail screen
 * with the activity id and then tells the optional listener, and subclasses can override it.
 * update merges a load-more page by id, or replaces the list, and then redraws.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.RegistrationActivitiesModel;
import com.draroto.app.ui.registration.RegistrationActivitiesInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

/**
 * Lists registration activities with cover, time, place, fee and sign-up count; a row opens the
 * activity's detail screen.
 */
public class RegistrationActivitiesListAdapter extends RecyclerView.Adapter<RegistrationActivitiesListAdapter.ViewHolder> {

    /**
     * Protected so subclasses can use it to start screens or show UI.
     */
    protected Context mContext;
    private List<RegistrationActivitiesModel> mModels = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, RegistrationActivitiesModel model);
    }

    public RegistrationActivitiesListAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_registration_activities, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RegistrationActivitiesModel model = mModels.get(position);
        // The literal text "null" counts as no cover, the same as blank or missing.
        if (!StringUtil.isBlank(model.cover_map) && !"null".equals(model.cover_map)) {
            ImageLoader.getInstance().displayImage(model.cover_map, holder.ivCoverMap);
        } else {
            // For a recycled row, any pending load is cancelled and the image cleared, so an
            // earlier row's cover can neither stay nor arrive late.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivCoverMap);
            holder.ivCoverMap.setImageDrawable(null);
        }
        holder.tvTitle.setText(model.title);
        holder.tvTime.setText("时间：" + model.activities_start_time + " ~ " + model.activities_end_time);
        holder.tvPlace.setText("地点：" + model.place);
        // With fee 30, 12 registered and is_sign_up 1 this reads "报名费 30 元 · 12人已报名 · 已报名". A fee
        // of 0 or less shows "免费", and the last part appears only when is_sign_up is exactly 1.
        holder.tvStatus.setText((model.fee > 0 ? "报名费 " + model.fee + " 元" : "免费") + " · "
                + model.registered_count + "人已报名" + (model.is_sign_up == 1 ? " · 已报名" : ""));
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes through onRowClick rather than being handled here, so a subclass
                // can change what a tap does.
                onRowClick(v, model);
            }
        });
    }

    /**
     * Default tap handling: start the detail activity with the id under "ACTIVITIES_ID", then tell
     * the listener if one was given.
     */
    protected void onRowClick(View v, RegistrationActivitiesModel model) {
        Intent intent = new Intent(mContext, RegistrationActivitiesInfoActivity.class);
        intent.putExtra("ACTIVITIES_ID", model.id);
        mContext.startActivity(intent);
        if (mListener != null) {
            mListener.onItemClick(v, model);
        }
    }

    /**
     * Load-more appends the activities not yet listed (by id); otherwise the given list replaces the rows.
     */
    public void update(List<RegistrationActivitiesModel> models, boolean isLoadMore) {
        // Load-more into an empty list falls through to replace. Otherwise each incoming id is
        // compared with all current rows, including rows just added, so duplicates are skipped.
        if (isLoadMore && mModels.size() > 0) {
            for (RegistrationActivitiesModel model : models) {
                boolean isNew = true;
                for (RegistrationActivitiesModel old : mModels) {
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
            // The given list object itself becomes the backing list.
            mModels = models;
        }
        notifyDataSetChanged();
    }

    /**
     * Public and static, so the adapter type can be extended from other packages.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llContainer;
        public ImageView ivCoverMap;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvPlace;
        public TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            ivCoverMap = (ImageView) itemView.findViewById(R.id.iv_cover_map);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvPlace = (TextView) itemView.findViewById(R.id.tv_place);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
