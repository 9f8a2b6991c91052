/*
 * Shows meeting members as rows with avatar, nickname and a partly hidden mobile number. The rows
 * come from a list that update replaces or extends with members whose id is new. Avatars are
 * loaded through the Universal Image Loader singleton.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.MeetingUserModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {
    Context mContext;
    ArrayList<MeetingUserModel> meetingUserModels = new ArrayList<>();

    public TeamAdapter(Context Context) {
        this.mContext = Context;
    }



    @Override
    public int getItemCount() {
        return meetingUserModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        TeamAdapter.ViewHolder viewHolder = new TeamAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MeetingUserModel meetingUserModel = meetingUserModels.get(position);
        ImageLoader.getInstance().displayImage(meetingUserModel.avatarurl, viewHolder.avatarurl);
        viewHolder.nickname.setText(meetingUserModel.nickname);
        // A blank mobile or the literal text "null" shows as empty.
        if(StringUtil.isBlank(meetingUserModel.mobile) ||  "null".equals(meetingUserModel.mobile))
            viewHolder.mobile.setText("");
        else {
            // Keeps the first three characters and characters 7 to 10, masking 3 to 6: 12345678901
            // becomes 123****8901. The number must be at least 11 characters long or substring
            // throws.
            String mobile = meetingUserModel.mobile.substring(0, 3)+"****"+ meetingUserModel.mobile.substring(7, 11);
            viewHolder.mobile.setText(mobile);
        }
    }


    /**
     * Load-more on a non-empty list appends each member with a new id to the current list in place
     * and reports only the range added after oldSize; in other cases the caller's list is adopted
     * and the whole view refreshes. Example: current ids [1] and incoming [1, 2] give [1, 2] and
     * notifyItemRangeInserted(1, 1).
     */
    public void update(ArrayList<MeetingUserModel> data, boolean isLoadMore) {
        int oldSize = meetingUserModels.size();
        if (isLoadMore && meetingUserModels.size() > 0) {
            ArrayList<MeetingUserModel> tmp = meetingUserModels;
            for (int i = 0; i < data.size(); i++) {
                MeetingUserModel order = data.get(i);
                boolean isNewData = true;
                for (int j = 0; j < meetingUserModels.size(); j++) {
                    if (meetingUserModels.get(j).id == order.id) {
                        isNewData = false;
                        break;
                    }
                }
                if (isNewData) {
                    tmp.add(order);
                }
            }
            data = tmp;
        }
        this.meetingUserModels = data;
        if (isLoadMore) {
            notifyItemRangeInserted(oldSize, meetingUserModels.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }
    }


    /**
     * Returns the row position itself as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarurl;
        public TextView nickname;
        public TextView mobile;
       

        public ViewHolder(View view) {
            super(view);
            avatarurl = (ImageView) view.findViewById(R.id.avatarurl);
            nickname = (TextView) view.findViewById(R.id.nickname);
            mobile = (TextView) view.findViewById(R.id.mobile);
        }
    }

}
