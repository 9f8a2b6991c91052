/*
 * Binds camp members from mMembers with avatar, nickname and a state label from state(). A tap
 * picks an action list from the member's status and identity and shows it as an attached XPopup.
 * The chosen label maps to a field and value for modifyMember, which posts it. On success
 * modifyMember copies the returned status and identity back into the same model object and
 * redraws. update merges by id or replaces the list.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.app.Activity;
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
import com.draroto.app.model.TrainingCampMemberModel;
import com.draroto.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members and applicants of a training camp. A tap on anyone but the creator offers what the
 * manager may do: admit or refuse an applicant, make or unmake a moderator, remove a member.
 */
public class TrainingCampMemberAdapter extends RecyclerView.Adapter<TrainingCampMemberAdapter.ViewHolder> {
    private Activity mContext;
    private ArrayList<TrainingCampMemberModel> mMembers = new ArrayList<>();

    public TrainingCampMemberAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TrainingCampMemberModel member = mMembers.get(position);
        Glide.with(mContext).load(OkHttpManager.toServer(member.avatarurl)).into(holder.ivAvatar);
        holder.tvNickname.setText(member.nickname);
        // The label rules are in state().
        holder.tvState.setText(state(member));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than 2 offers admit or refuse. At status 2, identity 2 offers
                // unmaking the moderator or removal, and identity 3 offers making a moderator or
                // removal. Any other identity, such as 1 for the creator, gives null. Example:
                // status 1 gives "通过" and "拒绝".
                final String[] actions = member.status != 2 ? new String[]{"通过", "拒绝"}
                        : member.identity == 2 ? new String[]{"取消版主", "移出训练营"}
                        : member.identity == 3 ? new String[]{"设为版主", "移出训练营"} : null;
                // No action list means the tap does nothing.
                if (actions == null) {
                    return;
                }
                // The popup is attached to the tapped row, without a shadow behind it.
                new XPopup.Builder(mContext).atView(holder.itemView).hasShadowBg(false)
                        .asAttachList(actions, null, new OnSelectListener() {
                            @Override
                            public void onSelect(int index, String text) {
                                // Dispatch is by label text, so these cases must match the strings
                                // in the action arrays exactly.
                                switch (text) {
                                    case "通过":
                                        modifyMember(member, "status", 2);
                                        break;
                                    case "拒绝":
                                        modifyMember(member, "status", 3);
                                        break;
                                    case "移出训练营":
                                        modifyMember(member, "status", 4);
                                        break;
                                    case "设为版主":
                                        modifyMember(member, "identity", 2);
                                        break;
                                    case "取消版主":
                                        modifyMember(member, "identity", 3);
                                        break;
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Status 1, 3 and 4 have their own labels. Any other status falls to identity: 1 is creator, 2
     * is moderator, and anything else is member. Example: status 2 with identity 3 gives "成员".
     */
    private static String state(TrainingCampMemberModel member) {
        switch (member.status) {
            case 1:
                return "申请中";
            case 3:
                return "已拒绝";
            case 4:
                return "已移出";
        }
        return member.identity == 1 ? "营主" : member.identity == 2 ? "版主" : "成员";
    }

    /**
     * Sends the member id and one changed field. The key is "status" or "identity" and the value
     * is the numeric code chosen in the popup.
     */
    private void modifyMember(final TrainingCampMemberModel member, String key, int value) {
        Map<String, String> map = new HashMap<>();
        map.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        map.put("id", String.valueOf(member.id));
        map.put(key, String.valueOf(value));
        OkHttpManager.getInstance().sendComplexForm("https://api.campapp.example/app_modify_training_camp_member", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // Success is only a status equal to the integer 1. Then the member takes the
                // status and identity the server returns, not the requested value.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    member.status = data.getInt("status");
                    member.identity = data.getInt("identity");
                    // Redraws all rows, so the label and the next tap's action list reflect the
                    // new state.
                    notifyDataSetChanged();
                    ToastUtil.show(mContext, "设置成功", Gravity.CENTER);
                } else {
                    ToastUtil.show(mContext, "设置失败，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }

    /** append keeps the shown members and adds those not yet shown; otherwise the list is replaced. */
    public void update(ArrayList<TrainingCampMemberModel> models, boolean append) {
        // Append skips members whose id is already shown, including ones added earlier in this
        // call. It works on an empty list too. Replace keeps the given list object itself.
        if (append) {
            for (TrainingCampMemberModel model : models) {
                boolean exists = false;
                for (TrainingCampMemberModel shown : mMembers) {
                    exists = exists || shown.id == model.id;
                }
                if (!exists) {
                    mMembers.add(model);
                }
            }
        } else {
            mMembers = models;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvState;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
