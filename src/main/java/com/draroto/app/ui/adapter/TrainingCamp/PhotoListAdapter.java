/*
 * Shows the signed-in user's photo grid with pin badges, an optional checkbox mode for
 * multi-select, and a long-press menu to delete, pin or unpin. Binding reads the selection flags
 * from the hosting MinePhotosActivity, so the adapter's context must be that activity. Removal
 * takes two steps: setItemNull marks positions, and removeItemNull later compacts the list, which
 * keeps the marked indices valid while several are nulled. Menu choices are forwarded to the
 * listener rather than applied here, except that pinning is refused locally once three pinned
 * photos are counted.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.UserPhotoModel;
import com.draroto.app.ui.MinePhotosActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Read once in the constructor; the long-press check compares its id and is_superman flag with
     * each photo.
     */
    private MemberModel mLoginProfile;
    private ArrayList<UserPhotoModel> mModels = new ArrayList<>();

    public void setData(ArrayList<UserPhotoModel> modelArrayList) {
        // Unlike update, this swaps the list without notifying RecyclerView, so the caller must
        // trigger a redraw.
        this.mModels = modelArrayList;
    }

    private boolean isState = false;

    /**
     * 将指定位置的item置空
     */
    public void setItemNull(int i) {
        // Nulling instead of removing keeps later indices stable while several positions are
        // marked; compact with removeItemNull before the next bind, because binding reads fields
        // of every model.
        mModels.set(i, null);
    }

    /**
     * 设置item状态，用于控制多选按钮显示
     */
    public void setIsState(boolean state) {
        this.isState = state;
        this.notifyDataSetChanged();
    }

    public void removeItemNull() {
        while (mModels.contains(null)) {
            // remove(Object) drops one null per call, so the loop repeats until none remain.
            mModels.remove(null);
        }
    }

    public ArrayList<UserPhotoModel> getModels() {
        return mModels;
    }

    public UserPhotoModel getItemModel(int i) {
        // Returns null for an empty or null list, or for an index past the last row.
        if (mModels == null || mModels.size() == 0 || i > mModels.size() - 1) {
            return null;
        }
        return mModels.get(i);
    }

    public PhotoListAdapter(Context context) {
        this.mContext = context;
        mLoginProfile = AccountUtils.readLoginMember(mContext);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public PhotoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final UserPhotoModel photoModel = mModels.get(position);
        // The cast requires the context to be a MinePhotosActivity; when these flags are non-empty
        // they are indexed by row position, so they must cover every row.
        ArrayList<Boolean> selectItems = ((MinePhotosActivity) mContext).getSelectItems();
        if (!"null".equals(photoModel.photo_url) && !StringUtil.isBlank(photoModel.photo_url)) {
            Glide.with(mContext).load(mModels.get(position).photo_url).into(viewHolder.ivPhoto);
        }
        viewHolder.tvTop.setVisibility(photoModel.is_top == 1 ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setVisibility(isState ? View.VISIBLE : View.GONE);
        // An empty selection list leaves the checkbox's checked state as it was from its previous
        // bind.
        if (selectItems.size() != 0) viewHolder.checkBox.setChecked(selectItems.get(position));
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, photoModel, position);
                }
            }
        });
        // A new builder is made on each bind and tied to this card through watchView, so the menu
        // attaches to this row.
        final XPopup.Builder builder = new XPopup.Builder(mContext).watchView(viewHolder.card);
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the photo's owner, or a member whose is_superman is "1", gets the menu;
                // returning false leaves the long press unhandled.
                if (mLoginProfile.id != photoModel.user_id && !"1".equals(mLoginProfile.is_superman)) {
                    return false;
                }
                // While checkbox mode is on, the menu is suppressed so that long presses do not
                // compete with selection.
                if (isState) {
                    return false;
                }
                builder.hasShadowBg(false).setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow() {
                        // Dims the card while the menu is open; onDismiss restores white.
                        viewHolder.card.setBackgroundColor(mContext.getResources().getColor(R.color.alpha_05_black));
                    }

                    @Override
                    public void onDismiss() {
                        viewHolder.card.setBackgroundColor(Color.WHITE);
                    }
                }).asAttachList(new String[]{"删除", photoModel.is_top == 1 ? "取消置顶" : "置顶"}, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int i, String text) {
                        // Choices are matched by label text, not index, because the second label
                        // depends on is_top.
                        switch (text) {
                            case "置顶":
                                // Example: if rows 0, 1 and 2 are pinned, getTopCount returns 3
                                // and the pin request is refused with a toast instead of reaching
                                // the listener.
                                if (getTopCount() >= 3) {
                                    ToastUtil.show(mContext, "已经置顶3张图片", Gravity.CENTER);
                                } else {
                                    if (onItemClickListener != null) {
                                        onItemClickListener.onTopPhoto(photoModel, 1);
                                    }
                                }
                                break;
                            case "取消置顶":
                                if (onItemClickListener != null) {
                                    onItemClickListener.onTopPhoto(photoModel, 0);
                                }
                                break;
                            case "删除":
                                if (onItemClickListener != null) {
                                    // Delete goes out through onItemLongClick with the position
                                    // captured at bind time; its boolean result is not used here.
                                    onItemClickListener.onItemLongClick(v, photoModel, position);
                                }
                                break;
                        }
                    }
                }).show();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    public void update(ArrayList<UserPhotoModel> httpData, boolean isPullUpRefresh) {
        int oldSize = mModels.size();
        // Only a non-empty list is merged by id; otherwise the incoming list replaces it,
        // including on pull-up.
        if (isPullUpRefresh && mModels.size() > 0) {
            for (int i = 0; i < httpData.size(); i++) {
                UserPhotoModel model = httpData.get(i);
                boolean isExist = false;
                for (int j = 0; j < mModels.size(); j++) {
                    UserPhotoModel model1 = mModels.get(j);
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
            // Example: 9 rows plus 3 new ids inserts at position 9 with count 3; if no id is new,
            // the count is 0.
            this.notifyItemRangeInserted(oldSize, mModels.size() - oldSize);
        } else {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Counts pinned photos among indices 0 to 4 only: the i > 3 check breaks after index 4 is
     * counted, so a pin further down is not included.
     */
    private int getTopCount() {
        int topCount = 0;
        for (int i = 0; i < mModels.size(); i++) {
            if (mModels.get(i).is_top == 1) {
                topCount++;
            }
            if (i > 3) {
                break;
            }
        }
        return topCount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout card;
        public ImageView ivPhoto;
        public CheckBox checkBox;
        public TextView tvTop;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_container);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            checkBox = itemView.findViewById(R.id.check_box);
            tvTop = itemView.findViewById(R.id.tv_top);
        }
    }

    /**
     * isTop is 1 to pin and 0 to unpin; delete requests arrive through onItemLongClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, UserPhotoModel model, int i);

        boolean onItemLongClick(View view, UserPhotoModel model, int i);

        void onTopPhoto(UserPhotoModel model, int isTop);
    }
}
