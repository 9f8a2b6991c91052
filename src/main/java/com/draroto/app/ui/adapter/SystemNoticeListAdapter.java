/*
 * Lists system notices as cards with title, content, on/off state and update time, and opens a
 * notice's detail screen when its card is tapped. The login member read once in the constructor
 * decides whether the state label shows and whether a long press offers a menu to delete the
 * notice or switch it on or off. Menu choices are only passed to the listener given in the
 * constructor; the rows themselves change through delSystemNoticeItem, updateItemOpenState and
 * update.
 */
package com.draroto.app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.SystemNoticeModel;
import com.draroto.app.ui.SystemNotice.SystemNoticeInfoActivity;
import com.draroto.app.utils.AccountUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;

public class SystemNoticeListAdapter extends RecyclerView.Adapter<SystemNoticeListAdapter.ViewHolder> {

    private ArrayList<SystemNoticeModel> mModels = new ArrayList<>();
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Read once at construction, so a later change of login is not seen by this adapter.
     */
    private MemberModel mLoginProfile;

    public SystemNoticeListAdapter(Context context, OnItemClickListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
        mLoginProfile = AccountUtils.readLoginMember(mContext);
    }

    /**
     * Removes by index and then redraws every row instead of notifying a single removal, which
     * also rebinds the positions captured by each row's listeners.
     */
    public void delSystemNoticeItem(int index) {
        mModels.remove(index);
        notifyDataSetChanged();
    }

    /**
     * is_open uses 1 for on and any other value for off, matching the check in onBindViewHolder.
     */
    public void updateItemOpenState(int index, int is_open) {
        mModels.get(index).is_open = is_open;
        notifyDataSetChanged(); // 刷新界面
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_notice, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final SystemNoticeModel model = mModels.get(position);
        viewHolder.tvTitle.setText(model.title);
        viewHolder.tvContent.setText(model.content);

        // Only 1 shows the green on label; every other value shows the red off label.
        if (model.is_open == 1) {
            viewHolder.tvOpenState.setText("开启");
            viewHolder.tvOpenState.setTextColor(Color.GREEN);
        } else {
            viewHolder.tvOpenState.setText("关闭");
            viewHolder.tvOpenState.setTextColor(Color.RED);
        }

        viewHolder.tvTime.setText(model.update_time);

        // Tapping the card opens the detail screen with the notice id as the NOTICE_ID extra.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SystemNoticeInfoActivity.class);
                intent.putExtra("NOTICE_ID", model.id);
                mContext.startActivity(intent);
            }
        });

        // Only a member whose is_superman equals the string "1" sees the state label; for others
        // it is removed from layout with GONE.
        if ("1".equals(mLoginProfile.is_superman)) {
            viewHolder.tvOpenState.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvOpenState.setVisibility(View.GONE);
        }

        // 长按显示提示框
        final XPopup.Builder builder = new XPopup.Builder(mContext)
                .watchView(viewHolder.card);

        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if ("1".equals(mLoginProfile.is_superman)) {
                    String option_delete = "删除";
                    String option_open = "开启";
                    String option_close = "关闭";
                    String[] stringArray = null;
                    // The menu always offers delete plus the opposite of the current state: an
                    // open notice gets close, a closed one gets open.
                    if (model.is_open == 1) {
                        stringArray = new String[]{ option_delete, option_close };
                    } else {
                        stringArray = new String[]{ option_delete, option_open };
                    }
                    builder.hasShadowBg(false)
                            .setPopupCallback(new XPopupCallback() { //设置弹窗回调
                                @Override
                                public void onShow() {
                                    // While the menu is showing, the card is tinted with
                                    // alpha_05_black; it is set back to white when the menu
                                    // closes.
                                    viewHolder.card.setBackgroundColor(mContext.getResources().getColor(R.color.alpha_05_black));
                                }

                                @Override
                                public void onDismiss() {
                                    viewHolder.card.setBackgroundColor(Color.WHITE);
                                }
                            })
                            .asAttachList(stringArray, null, new OnSelectListener() {
                                @Override
                                public void onSelect(int index, String string) {
                                    // Choices are told apart by their text, so these case labels
                                    // must stay identical to the option strings built above.
                                    switch (string) {
                                        // 开启
                                        case "开启":
                                            if (mListener != null) {
                                                // Position and model are the ones captured at bind
                                                // time; the listener receives 1 to switch on and 0
                                                // to switch off.
                                                mListener.onOpenClick(position, model, 1);
                                            }
                                            break;

                                        // 关闭
                                        case "关闭":
                                            if (mListener != null) {
                                                mListener.onOpenClick(position, model, 0);
                                            }
                                            break;

                                        // 删除
                                        case "删除":
                                            // Delete asks for confirmation first; only the confirm
                                            // button reaches the listener, and cancel just closes
                                            // the dialog.
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                                            alertDialog.setTitle("提示");
                                            alertDialog.setMessage("确认要删除该通知吗？");
                                            alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (mListener != null) {
                                                        mListener.onDelNoticeClick(model, position);
                                                    }
                                                }
                                            });
                                            alertDialog.setNegativeButton("取消", null);
                                            alertDialog.create().show();
                                            break;
                                    }
                                }
                            }).show();

                    // Returning true consumes the long press so no click is delivered for it.
                    return true;
                }

                // Members who are not superusers get no menu and the long press is left
                // unconsumed.
                return false;
            }
        });

    }

    /**
     * Load-more on a non-empty list appends to the current list in place each notice whose id is
     * not already there, checking against the growing list so an id repeated in the batch is added
     * once; in other cases the caller's list becomes the backing list. Example: current ids [5, 6]
     * and incoming [6, 7] give [5, 6, 7] and notifyItemRangeInserted(2, 1).
     */
    public void update(ArrayList<SystemNoticeModel> data, boolean isLoadMore) {
        int oldSize = mModels.size();
        if (isLoadMore && mModels.size() > 0) {
            ArrayList<SystemNoticeModel> tmp = mModels;
            for (int i = 0; i < data.size(); i++) {
                SystemNoticeModel model = data.get(i);
                boolean isNewData = true;
                for (int j = 0; j < mModels.size(); j++) {
                    if (mModels.get(j).id == model.id) {
                        isNewData = false;
                        break;
                    }
                }
                if (isNewData) {
                    tmp.add(model);
                }
            }
            data = tmp;
        }
        this.mModels = data;
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, mModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks from the card menu; the positions passed are those captured when the row was last
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SystemNoticeModel model);
        void onOpenClick(int position, SystemNoticeModel model, int open);
        void onDelNoticeClick(SystemNoticeModel model, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvOpenState;
        public TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.card_container);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvOpenState = (TextView) view.findViewById(R.id.tv_open_state);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
