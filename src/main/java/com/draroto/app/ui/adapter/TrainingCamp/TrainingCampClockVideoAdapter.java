/*
 * Binds training-camp check-in video records to a list of cards. Each card shows a cover, title,
 * uploader avatar and nickname, like count, formatted creation time, an optional location and a
 * like icon in selected state. The host fills the list through update, which either replaces the
 * records or appends only records whose id is new, and then sends the matching change
 * notification. Card taps go to the listener given to setOnItemClickListener, so that listener
 * must be set before the first tap. Two static helpers scale a Bitmap and read the screen width in
 * pixels.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draroto.app.R;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class TrainingCampClockVideoAdapter extends RecyclerView.Adapter<TrainingCampClockVideoAdapter.ViewHolder> {

    Context mContext;

    /**
     * Called from every card click with no null check, so the host has to assign it before rows
     * can be tapped.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * update may replace this list with the caller's list or append to it in place.
     * getmCampVideoModels returns this same reference, so changes made through it affect what is
     * bound.
     */
    ArrayList<TrainingCampClockVideoModel> mCampVideoModels = new ArrayList<>();

    public TrainingCampClockVideoAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public ArrayList<TrainingCampClockVideoModel> getmCampVideoModels() {
        return this.mCampVideoModels;
    }

    @Override
    public int getItemCount() {
        return mCampVideoModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_clock_video, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TrainingCampClockVideoModel campVideoModel = mCampVideoModels.get(position);
        // 视频封面
        if (!"null".equals(campVideoModel.cover_map) && !StringUtil.isBlank(campVideoModel.cover_map)) {
            Glide.with(mContext).load(campVideoModel.cover_map).into(holder.ivCoverMap);
            // The explicit pixel size is applied only when both dimensions are non-zero. Otherwise
            // the layout's own size stays.
            if (campVideoModel.cover_map_width != 0 && campVideoModel.cover_map_height != 0) {
                ViewGroup.LayoutParams layoutParams = holder.ivCoverMap.getLayoutParams();
                layoutParams.width = campVideoModel.cover_map_width;
                layoutParams.height = campVideoModel.cover_map_height;
                holder.ivCoverMap.setLayoutParams(layoutParams);
            }
        }
        // 标题
        if (!"null".equals(campVideoModel.video_title) && !StringUtil.isBlank(campVideoModel.video_title)) {
            holder.tvTitle.setText(campVideoModel.video_title);
        } else {
            // Falls back to the app name so the title view is never left with a recycled row's
            // text.
            holder.tvTitle.setText(R.string.app_name);
        }
        //用户头像
        Glide.with(mContext).load(campVideoModel.create_user_avatarurl).into(holder.ivAvatarurl);
        //用户名称
        holder.tvNickname.setText(campVideoModel.create_user_nickname);
        //点赞数量
        holder.tvLikeCount.setText(String.valueOf(campVideoModel.like_count));
        //创建时间
        holder.tvCreateTime.setText(Utils.timeStampToTimeString(campVideoModel.create_time));
        //地理位置
        if (campVideoModel.position != null && !campVideoModel.position.isEmpty()) {
            //设置定位图标大小
            Drawable nav_up = mContext.getDrawable(R.drawable.umeng_socialize_location_ic);
            // setCompoundDrawables draws with the drawable's own bounds, so the icon is given a 36
            // by 36 pixel size before it is attached.
            nav_up.setBounds(0, 0, 36, 36);
            holder.tvLocation.setCompoundDrawables(nav_up, null, null, null);
            holder.tvLocation.setText(campVideoModel.position);
            holder.tvLocation.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row without a position takes no space for it.
            holder.tvLocation.setVisibility(View.GONE);
        }
        // 点赞图标设置
        if (campVideoModel.is_like == 1) {
            holder.ivLike.setSelected(true);
        } else {
            holder.ivLike.setSelected(false);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so it reflects items inserted after
                // binding.
                onItemClickListener.onItemClick(view, campVideoModel, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Without isPullUp the list is replaced by data and fully refreshed. With isPullUp, new
     * records are appended by id. For example, old ids 1,2,3 with data 3,4 become 1,2,3,4.
     */
    public void update(ArrayList<TrainingCampClockVideoModel> data, boolean isPullUp) {
        int oldSize = mCampVideoModels.size();
        ArrayList<TrainingCampClockVideoModel> mDatas = data;
        // The merge runs only when more items are loaded onto a non-empty list. An empty list
        // simply adopts data, and the insert range below then starts at 0.
        if (isPullUp && mCampVideoModels.size() > 0) {
            mDatas = mCampVideoModels;

            for (int i = 0; i < data.size(); i++) {
                TrainingCampClockVideoModel ser = data.get(i);
                boolean isContain = false;//当前对象ser是否已存在于老集合中
                for (int j = 0; j < mCampVideoModels.size(); j++) {
                    TrainingCampClockVideoModel ser2 = mCampVideoModels.get(j);
                    // Records are matched by id with ==. A record already present is skipped, not
                    // updated.
                    if (ser2.id == ser.id) {
                        isContain = true;//如果这里是true了,说明这次拉下来的部分数据是老集合中已经存在的数据
                        break;//直接跳出这层循环,继续拉下较新数据的下一个对象
                    }
                }
                if (!isContain) {//老集合中不存在该对象
                    mDatas.add(ser);//追加到老集合末尾
                }
            }
        }

        mCampVideoModels = mDatas;

        if (isPullUp) {
            // Items are only ever appended on this path, so the inserted range starts at oldSize.
            // In the example above this inserts 1 item at index 3.
            notifyItemRangeInserted(oldSize, mCampVideoModels.size() - oldSize);//加载更多时局部刷新
        } else {
            notifyDataSetChanged();
        }
    }


    /**
     * Builds a new bitmap of newWidth by newHeight, scaling each axis separately, so the aspect
     * ratio can change. For example, a 200x100 source sized to 100x100 uses factors 0.5 and 1.0.
     * Filtering is on.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return 返回的是像素
     */
    public static int getScreenWidth(Context context) {
        // The result is in pixels, not dp.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView ivCoverMap;
        public TextView tvTitle;
        public ImageView ivAvatarurl;
        public TextView tvNickname;
        public TextView tvLikeCount;
        public ImageView ivLike;
        public TextView tvCreateTime;
        public TextView tvLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_container);
            ivCoverMap = (ImageView) itemView.findViewById(R.id.iv_cover_map);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivAvatarurl = (ImageView) itemView.findViewById(R.id.iv_avatarurl);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped card, its record and the adapter position at the time of the tap.
         */
        void onItemClick(View view, TrainingCampClockVideoModel campVideoModel, int position);
    }
}
