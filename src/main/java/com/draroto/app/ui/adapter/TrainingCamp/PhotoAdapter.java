/*
 * Shows a user's photos as single-image cards and passes taps to a listener along with the row
 * position. setData swaps in a whole list, and update either replaces the list or appends photos
 * whose ids are new. After each change RecyclerView is told about it, with a range insert for
 * pull-ups and a full refresh otherwise.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.UserPhotoModel;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    Context mContext;
    ArrayList<UserPhotoModel> mModels = new ArrayList<>();

    public PhotoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list reference and redraws all rows; unlike update it does no merging by id.
     */
    public void setData(ArrayList<UserPhotoModel> modelArrayList) {
        this.mModels = modelArrayList;
        this.notifyDataSetChanged();
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_single, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoAdapter.ViewHolder viewHolder, final int position) {
        final UserPhotoModel model = mModels.get(position);
        // A photo loads only when its URL is neither blank nor the literal text "null".
        if (!"null".equals(model.photo_url) && !StringUtil.isBlank(model.photo_url)) {
            Glide.with(mContext).load(mModels.get(position).photo_url).into(viewHolder.ivPhoto);
        }
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing; the position passed is the one
                // captured when the row was bound.
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    public void update(ArrayList<UserPhotoModel> httpData, boolean isPullUpRefresh) {
        int oldSize = mModels.size();
        // An empty list always takes the replace branch, even on pull-up, so the first page is
        // never merged.
        if (isPullUpRefresh && mModels.size() > 0) {
            for (int i = 0; i < httpData.size(); i++) {
                UserPhotoModel model = httpData.get(i);
                boolean isExist = false;
                for (int j = 0; j < mModels.size(); j++) {
                    UserPhotoModel model1 = mModels.get(j);
                    // Ids are compared against the growing list, so duplicates within one page are
                    // added only once.
                    if (model1.id == model.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    mModels.add(model);
                }

            }
        } else {
            mModels = httpData;
        }
        if (isPullUpRefresh) {
            // Example: 6 rows plus a page of 4 with 4 new ids gives an insert at position 6 with
            // count 4; a replaced-from-empty list gives an insert at 0 covering the whole page.
            this.notifyItemRangeInserted(oldSize, mModels.size() - oldSize);
        } else {
            this.notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView ivPhoto;

        public ViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card_container);
            ivPhoto = view.findViewById(R.id.iv_photo);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int i);
    }
}
