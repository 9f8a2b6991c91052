/*
 * Shows connection entries, including time and a masked mobile number, in a RecyclerView. Tapping
 * the info area routes the user according to the login member's stored nickname and mobile. If
 * both are present, it opens the connection's detail screen with the row's model. If only the
 * nickname is present, it opens the binding screen, and otherwise the login screen. Two update
 * variants either replace the rows or merge a new page with the old one, in different orders, and
 * both redraw the whole list.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroto.app.Application;
import com.draroto.app.R;
import com.draroto.app.database.HdydDataSource;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.BindingActivity;
import com.draroto.app.ui.ConnectionInfoActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.utils.AccountUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class ConnectionsAdapter  extends RecyclerView.Adapter<ConnectionsAdapter.ViewHolder> {

    ArrayList<ConnectionsModel> mTopics = new ArrayList<ConnectionsModel>();
    HdydDataSource mDataSource = Application.getDataSource();
    Context mContext;


    public ConnectionsAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connections_access, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The login member's nickname and mobile are read at bind time and captured by the click
        // handler, so changes take effect only when the row is bound again.
        final ConnectionsModel topic = mTopics.get(position);
        final String accountMobile = AccountUtils.readLoginMember(mContext).mobile;
        final String accountNickname = AccountUtils.readLoginMember(mContext).nickname;
        ImageLoader.getInstance().displayImage(topic.avatarurl, holder.avatarurl);

        holder.avatarurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nickname that is blank or the literal "null" is treated as not logged in,
                // which leads to LoginActivity with type "authorization". With a nickname but no
                // usable mobile, the user is sent to BindingActivity.
                if (!StringUtil.isBlank(accountNickname) && !"null".equals(accountNickname)) {
                    if(!StringUtil.isBlank(accountMobile) && !"null".equals(accountMobile)) {
                        Intent intent = new Intent(mContext, ConnectionInfoActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole row model is passed serialized under the key
                        // "connectionModel".
                        bundle.putSerializable("connectionModel", topic);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, BindingActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("type","authorization");
                    mContext.startActivity(intent);
                }
            }
        });

        if (!StringUtil.isBlank(topic.nickname) && !"null".equals(topic.nickname)) {
            holder.nickname.setText(topic.nickname);
        } else {
            holder.nickname.setText("");
        }
        holder.profile.setText(topic.profile);

        if (!StringUtil.isBlank(topic.profile) && !"null".equals(topic.profile)) {
            holder.profile.setText(topic.profile);
        } else {
            holder.profile.setText("");
        }
        // The time text is shown as stored, with no formatting.
        holder.time.setText(topic.time);
        if (!StringUtil.isBlank(topic.mobile) && !"null".equals(topic.mobile)) {
            // Keeps the first three characters and characters 7 to 10, masking the middle, e.g.
            // "12345678901" becomes "123****8901"; this expects a value of at least 11 characters.
            String mobile = topic.mobile.substring(0, 3) + "****" + topic.mobile.substring(7, 11);
            holder.mobile.setText(mobile);
        } else {
            holder.mobile.setText("");
        }

    }

    /**
     * Merges in the opposite order from update: each held row whose id is absent from the incoming
     * list is appended to that incoming list. For example, held [A, B] and incoming [B, C] give
     * [B, C, A]. The caller's list is modified and kept.
     */
    public void update1(ArrayList<ConnectionsModel> topics, boolean more){
        if(more && mTopics.size() > 0){
            for(int i = 0; i < mTopics.size(); i++){
                ConnectionsModel topic = mTopics.get(i);
                boolean exist = false;
                // The scan has no break, so it checks every incoming row even after finding a
                // match; the result is unchanged.
                for(int j = 0; j < topics.size(); j++){
                    if(topics.get(j).id == topic.id){
                        exist = true;
                    }
                }
                if(!exist){
                    topics.add(topic);
                }
            }
        }
        mTopics = topics;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list only incoming rows with unseen ids, e.g. held [A, B] and incoming
     * [B, C] give [A, B, C]. When more is false or nothing is held, the incoming list is kept by
     * reference.
     */
    public void update(ArrayList<ConnectionsModel> topics, boolean more){
        if(more && mTopics.size() > 0){
            ArrayList<ConnectionsModel> TmpTopics = mTopics;
            for(int i = 0; i < topics.size(); i++){
                ConnectionsModel topic = topics.get(i);
                boolean exist = false;
                for(int j = 0; j < mTopics.size(); j++){
                    if(mTopics.get(j).id == topic.id){
                        exist = true;
                        break;
                    }
                }
                if(!exist){
                    TmpTopics.add(topic);
                }
            }
            topics = TmpTopics;
        }
        mTopics = topics;
        // Redraws the whole list even when rows were only appended.
        notifyDataSetChanged();
    }


    // Provide a reference to the views for each data item
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView avatarurl;
        public TextView nickname;
        public TextView profile;
        public TextView time;
        public TextView mobile;
        public RelativeLayout rlInfo;
        /**
         * Views are looked up once per holder; binding then only writes to these fields.
         */
        public ViewHolder(View v) {
            super(v);
            rlInfo = (RelativeLayout)v.findViewById(R.id.info);
            card = (CardView) v.findViewById(R.id.card_container);
            avatarurl = (ImageView) v.findViewById(R.id.avatarurl);
            nickname = (TextView) v.findViewById(R.id.nickname);
            profile = (TextView) v.findViewById(R.id.profile);
            time = (TextView) v.findViewById(R.id.time);
            mobile = (TextView) v.findViewById(R.id.mobile);
        }
    }
}
