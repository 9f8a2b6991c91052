/*
 * Turns a list of training-camp videos into full-height rows, each with a player view and a
 * caption. Data arrives through update, which either replaces the list or appends items whose ids
 * are new, and then redraws every row. Only the row at position 0 starts playback when it is
 * bound; the other rows show just their caption. A click listener can be stored, but binding never
 * calls it.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.TXPlayer.SuperPlayerModel;
import com.draroto.app.TXPlayer.SuperPlayerView;
import com.draroto.app.model.TrainingCampVideoModel;

import java.util.ArrayList;

public class PageSnapPlayVideoAdapter extends RecyclerView.Adapter<PageSnapPlayVideoAdapter.ViewHolder> {
    Context mContext;
    /**
     * Backing list; after a replacing update it is the same list object the caller passed in, so
     * later appends also change that list.
     */
    ArrayList<TrainingCampVideoModel> mCampVideoModels = new ArrayList<>();

    public PageSnapPlayVideoAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mCampVideoModels.size();
    }

    @Override
    public PageSnapPlayVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_page_snap_play_video, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PageSnapPlayVideoAdapter.ViewHolder holder, int position) {
        final TrainingCampVideoModel model = mCampVideoModels.get(position);
        // Makes each row fill the RecyclerView's height, so one video takes up the whole visible
        // area at a time.
        holder.itemView.getLayoutParams().height =  ViewGroup.LayoutParams.MATCH_PARENT;
        // Only the first row builds a player model from the video's title and URL and starts it;
        // rebinding row 0 calls playWithModel again.
        if (position == 0){
            SuperPlayerModel superPlayerModel=new SuperPlayerModel();
            superPlayerModel.title=model.video_title;
            superPlayerModel.url=model.video_url;
            holder.mp_video.playWithModel(superPlayerModel);
        }
        // The caption shows the zero-based position, not the model's title, so the first row shows
        // 0.
        holder.tv_title.setText("第" + position +"个视频" );
    }

    public void update(ArrayList<TrainingCampVideoModel> httpData, boolean isPullUpRefresh) {
        // Appending happens only when the list already has rows; on an empty list even a pull-up
        // replaces the list outright.
        if (isPullUpRefresh && mCampVideoModels.size() > 0) {
            for (int i = 0; i < httpData.size(); i++) {
                TrainingCampVideoModel model = httpData.get(i);
                boolean isExist = false;
                for (int j = 0; j < mCampVideoModels.size(); j++) {
                    TrainingCampVideoModel model1 = mCampVideoModels.get(j);
                    // Items match by id only; an incoming item whose id appeared earlier in the
                    // same batch is skipped, because that earlier one was already appended.
                    if (model1.id == model.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    mCampVideoModels.add(model);
                }

            }
        } else {
            mCampVideoModels = httpData;
        }
        this.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SuperPlayerView mp_video;
        public TextView tv_title;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mp_video = itemView.findViewById(R.id.mp_video);
            tv_title = itemView.findViewById(R.id.tv_title);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TrainingCampVideoModel model);
    }
}
