/*
 * Lists contacts with a radio button per row and lets the user tick which of them to assign as
 * coaches or as customer service staff, depending on the identity string set through
 * setmIdentityDescribe. Selected ids are kept as strings in two lists. These lists are seeded from
 * comma-separated fields of a CustomerBasicsInfoModel and read back by callers through getCoachArr
 * and getCustomerServiceArr. Tapping a row flips its button and adds or removes the id in the list
 * that matches the identity. Set the identity and the seed model before rows bind, because binding
 * reads both to decide each row's checked state.
 */
package com.draroto.app.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.CustomerBasicsInfoModel;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class CustomerCoachAdapter extends RecyclerView.Adapter<CustomerCoachAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ConnectionsModel> mModels;
    private OkHttpManager manager;
    /**
     * Compared with "客服" and "教练" to choose which id list a row reads and edits. With any other
     * value, rows bind unchecked and taps only flip the button.
     */
    private String mIdentityDescribe;   //身份标识

    private ProgressDialog mProgressDialog;
    private CustomerBasicsInfoModel mCustomerBasicsInfoModel;


    public CustomerCoachAdapter(Context context) {
        mModels = new ArrayList<>();
        mContext = context;
        manager = OkHttpManager.getInstance();
    }

    public void setmIdentityDescribe(String mIdentityDescribe) {
        this.mIdentityDescribe = mIdentityDescribe;
    }

    /**
     * Splits the comma-separated coach and customer service id strings into new mutable lists; for
     * example "3,7" becomes ["3","7"], so the row with id 7 binds checked. A null model or an
     * empty string leaves that list unchanged. The ArrayList copy matters because the list from
     * Arrays.asList cannot grow or shrink, and the tap handler adds to and removes from it.
     */
    public void setmCustomerBasicsInfoModel(CustomerBasicsInfoModel mCustomerBasicsInfoModel) {
        this.mCustomerBasicsInfoModel = mCustomerBasicsInfoModel;

        if(mCustomerBasicsInfoModel != null && !Utils.isEmpty(mCustomerBasicsInfoModel.coach_str)) {
            List<String> strArr = Arrays.asList(mCustomerBasicsInfoModel.coach_str.split(","));
            coachArr = new ArrayList<String>(strArr);
        }

        if(mCustomerBasicsInfoModel != null && !Utils.isEmpty(mCustomerBasicsInfoModel.customer_service_str)) {
            List<String> strArr = Arrays.asList(mCustomerBasicsInfoModel.customer_service_str.split(","));
            customerServiceArr = new ArrayList<String>(strArr);
        }
    }

    /**
     * Ids of the selected customer service staff, stored as strings so they match
     * String.valueOf(model id). The getter returns this same list, so callers see changes made by
     * taps.
     */
    private List<String> customerServiceArr = new ArrayList<String>();  //添加需要的客服id集合

    public List<String> getCustomerServiceArr() {
        return customerServiceArr;
    }

    /**
     * Coach counterpart of customerServiceArr, edited when the identity is "教练" and also returned
     * by reference.
     */
    private List<String> coachArr = new ArrayList<String>();            //添加需要的教练id集合

    public List<String> getCoachArr() {
        return coachArr;
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_customer_coach, viewGroup, false);
        return new CustomerCoachAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final ConnectionsModel mModel = mModels.get(i);

        if (!"null".equals(mModel.avatarurl) && !StringUtil.isBlank(mModel.avatarurl)) {
            ImageLoader.getInstance().displayImage(mModel.avatarurl, viewHolder.ivAvatarurl);
        }

        if (!"null".equals(mModel.nickname) && !StringUtil.isBlank(mModel.nickname)) {
            viewHolder.tvNickname.setText(mModel.nickname);
        }else{
            viewHolder.tvNickname.setText(R.string.app_name);
        }

        // The button area is forced visible and the button unchecked first, because recycled
        // holders would otherwise keep a previous row's state.
        viewHolder.selectedBtnLy.setVisibility(View.VISIBLE);
        viewHolder.selectedBtn.setChecked(false);
        // The checked state comes from whether the row's id is in the list that matches the
        // current identity.
        if(customerServiceArr != null && "客服".equals(mIdentityDescribe)) {
            viewHolder.selectedBtn.setChecked(customerServiceArr.contains(String.valueOf(mModel.id)));

        } else if(customerServiceArr != null && "教练".equals(mIdentityDescribe)) {
            viewHolder.selectedBtn.setChecked(coachArr.contains(String.valueOf(mModel.id)));
        }

        // The radio button itself ignores touches. All toggling goes through the row click below,
        // so the button and the id list change together.
        viewHolder.selectedBtn.setClickable(false);

        viewHolder.friendInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current checked state decides whether this tap removes the row id
                // or adds it.
                if(viewHolder.selectedBtn.isChecked()) {
                    viewHolder.selectedBtn.setChecked(false);
                    if ("教练".equals(mIdentityDescribe)) {
                        coachArr.remove(String.valueOf(mModel.id));

                    } else if ("客服".equals(mIdentityDescribe)) {
                        customerServiceArr.remove(String.valueOf(mModel.id));
                    }
                } else {
                    viewHolder.selectedBtn.setChecked(true);
                    if ("教练".equals(mIdentityDescribe)) {
                        coachArr.add(String.valueOf(mModel.id));

                    } else if ("客服".equals(mIdentityDescribe)) {
                        customerServiceArr.add(String.valueOf(mModel.id));
                    }
                }
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView ivAvatarurl;
        public TextView tvNickname;
        public TextView tvTime;
        public RadioButton selectedBtn;
        public LinearLayout selectedBtnLy;
        public LinearLayout friendInfoLy;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_container);

            friendInfoLy = (LinearLayout) itemView.findViewById(R.id.friend_info_ly);
            selectedBtnLy = (LinearLayout) itemView.findViewById(R.id.select_btn_ly);
            selectedBtn = (RadioButton) itemView.findViewById(R.id.select_btn);

            ivAvatarurl = (ImageView) itemView.findViewById(R.id.avatarurl);
            tvNickname = (TextView) itemView.findViewById(R.id.nickname);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

    /**
     * 根据数据源的改变 更新列表数据；加载更多时只追加尚未存在的条目
     *
     * @param models
     * @param isLoadMore
     */
    public void update(ArrayList<ConnectionsModel> models, boolean isLoadMore) {
        // Captured before any change so the insert notification starts at the old end of the list.
        int oldSize = mModels.size();
        if (isLoadMore && this.mModels.size() > 0) {
            int itemCounts = models.size();
            ArrayList<ConnectionsModel> comments = this.mModels;
            for (int i = 0; i < itemCounts; i++) {
                ConnectionsModel comment = models.get(i);
                boolean contains = false;
                // Checks against the growing list, so duplicates within the incoming batch are
                // skipped too. Example: existing ids 5,6 and incoming 6,8 append only id 8 and
                // notify one insertion at position 2.
                for (int ii = 0; ii < this.mModels.size(); ii++) {
                    if (this.mModels.get(ii).id == comment.id) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    comments.add(comment);
                }
            }
            models = comments;
        }
        // On a refresh, or on a load-more into an empty list, the incoming list replaces the old
        // one.
        mModels = models;
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, mModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }

    }

}
