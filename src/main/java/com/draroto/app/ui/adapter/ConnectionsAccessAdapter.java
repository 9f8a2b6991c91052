/*
 * Shows connection entries in a RecyclerView and allows the follow and open actions only when the
 * logged-in member's profile is complete. The owner supplies rows through update, which either
 * replaces the list or appends entries whose ids are new. onBindViewHolder fills each row, sets
 * the follow button state from the row's status fields, and attaches click handlers that re-read
 * the stored login member on every click. If a required profile field is empty, a dialog names the
 * first missing field and offers to open MainActivity in edit mode. Otherwise the click goes to
 * the OnItemClickListener given at construction, and a follow click first marks the row as
 * followed locally.
 */
package com.draroto.app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.model.MemberModel;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class ConnectionsAccessAdapter  extends RecyclerView.Adapter<ConnectionsAccessAdapter.ViewHolder> {

    /**
     * Receives clicks from both the follow button and the info area; the holder is passed along so
     * the caller can reach that row's views.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view, ViewHolder holder, ConnectionsModel connectionsModel);
    }

    /**
     * Backing rows, read by position during binding; update either swaps this reference or appends
     * to the same list object.
     */
    ArrayList<ConnectionsModel> mConnections = new ArrayList<ConnectionsModel>();
    OnItemClickListener mListener;
    Context mContext;
    /**
     * Refreshed from AccountUtils at the start of each click, so profile edits made after
     * construction are seen by the profile check.
     */
    private MemberModel mLoginProfile;


    public ConnectionsAccessAdapter(Context context, OnItemClickListener listener){
        mContext = context;
        mListener = listener;
        mLoginProfile = AccountUtils.readLoginMember(mContext);
    }

    @Override
    public int getItemCount() {
        return mConnections.size();
    }

    @Override
    public ConnectionsAccessAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connections_access, parent, false);
        ConnectionsAccessAdapter.ViewHolder vh = new ConnectionsAccessAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ConnectionsAccessAdapter.ViewHolder holder, final int position) {
        final ConnectionsModel connectionsModel = mConnections.get(position);
        final String accountMobile = AccountUtils.readLoginMember(mContext).mobile;
        final String accountNickname = AccountUtils.readLoginMember(mContext).nickname;
        ImageLoader.getInstance().displayImage(connectionsModel.avatarurl, holder.avatarurl);

        holder.addConnectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginProfile = AccountUtils.readLoginMember(mContext);
                // The profile counts as incomplete when any of eight fields is empty or when age
                // is exactly the string "0"; any other age value passes this test.
                if(Utils.isEmpty(mLoginProfile.sex) || Utils.isEmpty(mLoginProfile.nickname) || ("0".equals(mLoginProfile.age)) || Utils.isEmpty(mLoginProfile.industry) || Utils.isEmpty(mLoginProfile.health_status) || Utils.isEmpty(mLoginProfile.identity_describe) || Utils.isEmpty(mLoginProfile.s_province) || Utils.isEmpty(mLoginProfile.s_city)){
                    // Only the first missing field in this order is named, and it can differ from
                    // the order of the test above. For example, with industry and city both empty,
                    // the industry tip is chosen. Because the chain covers the same eight cases, a
                    // tip is always set when this block runs.
                    String tips = "";
                    if(Utils.isEmpty(mLoginProfile.sex)){
                        tips = "请完善【性别】信息后再继续操作，";
                    }else if(Utils.isEmpty(mLoginProfile.nickname)){
                        tips = "请完善【昵称】信息后再继续操作，";
                    }else if("0".equals(mLoginProfile.age)){
                        tips = "请完善【年龄】信息后再继续操作，年龄需大于0，";
                    }else if(Utils.isEmpty(mLoginProfile.industry)){
                        tips = "请完善【所在行业】信息后再继续操作，";
                    }else if (Utils.isEmpty(mLoginProfile.s_province)) {
                        tips = "请完善【所在地区】省份信息后再继续操作，";
                    }else if (Utils.isEmpty(mLoginProfile.s_city)) {
                        tips = "请完善【所在地区】城市信息后再继续操作，";
                    }else if(Utils.isEmpty(mLoginProfile.health_status)){
                        tips = "请完善【健康状态】信息后再继续操作，";
                    }else if (Utils.isEmpty(mLoginProfile.identity_describe)) {
                        tips = "请完善【身份描述】信息后再继续操作，";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage(tips + "带*号的为必填信息。");
                    builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens MainActivity with type "edit_user_info"; the cancel handler is
                            // empty, so cancel only closes the dialog.
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("type", "edit_user_info");
                            mContext.startActivity(intent);
                        }
                    });

                    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                } else {
                    // With no listener, the click does nothing and the row's status stays as it
                    // was.
                    if (mListener != null) {
                        // Marks the row as followed before the listener runs: friend_status 0 and
                        // follow_status 1 make the rebind take the follow_status == 1 branch,
                        // which hides the follow button and shows the followed view.
                        mConnections.get(position).friend_status = 0;
                        connectionsModel.friend_status = 0;
                        mConnections.get(position).follow_status = 1;
                        connectionsModel.follow_status = 1;
                        notifyDataSetChanged();
                        mListener.onItemClick(v, holder, connectionsModel);

                    }
                }
            }
        });


        // Applies the same profile check as the follow button; when the profile passes, the click
        // is only forwarded and no status field is changed.
        holder.connectionInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginProfile = AccountUtils.readLoginMember(mContext);
                if(Utils.isEmpty(mLoginProfile.sex) || Utils.isEmpty(mLoginProfile.nickname) || ("0".equals(mLoginProfile.age)) || Utils.isEmpty(mLoginProfile.industry) || Utils.isEmpty(mLoginProfile.health_status) || Utils.isEmpty(mLoginProfile.identity_describe) || Utils.isEmpty(mLoginProfile.s_province) || Utils.isEmpty(mLoginProfile.s_city)){
                    String tips = "";
                    if(Utils.isEmpty(mLoginProfile.sex)){
                        tips = "请完善【性别】信息后再继续操作，";
                    }else if(Utils.isEmpty(mLoginProfile.nickname)){
                        tips = "请完善【昵称】信息后再继续操作，";
                    }else if("0".equals(mLoginProfile.age)){
                        tips = "请完善【年龄】信息后再继续操作，年龄需大于0，";
                    }else if(Utils.isEmpty(mLoginProfile.industry)){
                        tips = "请完善【所在行业】信息后再继续操作，";
                    }else if (Utils.isEmpty(mLoginProfile.s_province)) {
                        tips = "请完善【所在地区】省份信息后再继续操作，";
                    }else if (Utils.isEmpty(mLoginProfile.s_city)) {
                        tips = "请完善【所在地区】城市信息后再继续操作，";
                    }else if(Utils.isEmpty(mLoginProfile.health_status)){
                        tips = "请完善【健康状态】信息后再继续操作，";
                    }else if (Utils.isEmpty(mLoginProfile.identity_describe)) {
                        tips = "请完善【身份描述】信息后再继续操作，";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage(tips + "带*号的为必填信息。");
                    builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("type", "edit_user_info");
                            mContext.startActivity(intent);
                        }
                    });

                    builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                }else {
                    if (mListener != null) {
                        mListener.onItemClick(v, holder, connectionsModel);
                    }
                }
            }
        });

        // A blank nickname, or the literal text "null", is replaced by a fixed fallback label.
        if (!StringUtil.isBlank(connectionsModel.nickname) && !"null".equals(connectionsModel.nickname)) {
            holder.nickname.setText(connectionsModel.nickname);
        } else {
            holder.nickname.setText("游客");
        }
        if (!StringUtil.isBlank(connectionsModel.identity_describe) && !"null".equals(connectionsModel.identity_describe)) {
            String identityDescribe = connectionsModel.identity_describe;
            // Commas become the "、" separator, e.g. "a,b" shows as "a、b"; when absent, the view is
            // set to GONE so it takes no space.
            identityDescribe = identityDescribe.replace(",", "、");
            holder.tvIdentityDescribe.setText(identityDescribe);
            holder.tvIdentityDescribe.setVisibility(View.VISIBLE);
        } else {
            holder.tvIdentityDescribe.setText("");
            holder.tvIdentityDescribe.setVisibility(View.GONE);
        }

        if (!StringUtil.isBlank(connectionsModel.profile) && !"null".equals(connectionsModel.profile)) {
            holder.profile.setText(connectionsModel.profile);
        } else {
            holder.profile.setText("");
        }
        // No follow button is shown on the member's own entry, matched by id against the stored
        // login member.
        if(connectionsModel.id == AccountUtils.readLoginMember(mContext).id){
            holder.addConnectionBtn.setVisibility(View.GONE);
        } else {
            // friend_status -1 shows the plain follow label. follow_status 1 shows the followed
            // view, labelled as mutual when friend_follow_status is 1. follow_status 0 shows the
            // follow button, labelled as follow-back when friend_follow_status is 1.
            if(connectionsModel.friend_status == -1){
                holder.addConnectionBtn.setVisibility(View.VISIBLE);
                holder.hasAddedConnection.setVisibility(View.GONE);
                // Relies on the first child of each button layout being a TextView.
                TextView btnTx = (TextView) holder.addConnectionBtn.getChildAt(0);
                btnTx.setText("关注");
            } else if(connectionsModel.follow_status == 1){
                holder.addConnectionBtn.setVisibility(View.GONE);
                holder.hasAddedConnection.setVisibility(View.VISIBLE);
                TextView btnTx = (TextView) holder.hasAddedConnection.getChildAt(0);
                if(connectionsModel.friend_follow_status == 1){
                    btnTx.setText("相互关注");
                } else {
                    btnTx.setText("已关注");
                }
            } else if (connectionsModel.follow_status == 0){
                holder.addConnectionBtn.setVisibility(View.VISIBLE);
                holder.hasAddedConnection.setVisibility(View.GONE);
                TextView btnTx = (TextView) holder.addConnectionBtn.getChildAt(0);
                if(connectionsModel.friend_follow_status == 1){
                    btnTx.setText("回关");
                } else {
                    btnTx.setText("关注");
                }
            }
        }
    }

    /**
     * With more true and rows already present, only incoming rows whose id is not yet listed are
     * appended, and the inserted range is reported. Otherwise the incoming list replaces the rows.
     */
    public void update(ArrayList<ConnectionsModel> Connections, boolean more){
        int oldSize = mConnections.size();
        if(more && mConnections.size() > 0){
            // This is the same list object as mConnections, so appends change the current list in
            // place.
            ArrayList<ConnectionsModel> TmpConnections = mConnections;
            for(int i = 0; i < Connections.size(); i++){
                ConnectionsModel Connection = Connections.get(i);
                boolean exist = false;
                // Because the list being searched grows as rows are appended, a repeated id within
                // one incoming batch is also dropped.
                for(int j = 0; j < mConnections.size(); j++){
                    if(mConnections.get(j).id == Connection.id){
                        exist = true;
                        break;
                    }
                }
                if(!exist){
                    TmpConnections.add(Connection);
                }
            }
            Connections = TmpConnections;
        }
        // When more is false or the list was empty, the caller's list is kept by reference.
        mConnections = Connections;
        if(more){
            // For example, with 10 rows held and 12 incoming of which 2 ids repeat, the list grows
            // to 20 and range (10, 10) is reported. With an empty list and more true, the range is
            // (0, n).
            notifyItemRangeInserted(oldSize, mConnections.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout  addConnectionBtn;
        public LinearLayout  hasAddedConnection;
        public ImageView avatarurl;
        public LinearLayout connectionInfoLy;
        public TextView nickname;
        public TextView profile;
        public TextView tvIdentityDescribe;
        /**
         * Views are looked up once per holder, so binding only writes to these fields.
         */
        public ViewHolder(View v) {
            super(v);
            connectionInfoLy = (LinearLayout)v.findViewById(R.id.connection_info_ly);
            addConnectionBtn = (LinearLayout) v.findViewById(R.id.add_connection);
            hasAddedConnection = (LinearLayout) v.findViewById(R.id.has_added_connection);
            avatarurl = (ImageView) v.findViewById(R.id.avatarurl);
            nickname = (TextView) v.findViewById(R.id.nickname);
            profile = (TextView) v.findViewById(R.id.profile);
            tvIdentityDescribe = (TextView) v.findViewById(R.id.tv_identity_describe);
        }
    }
}
