/*
 * Binds a list of information items to a RecyclerView and picks one of three card layouts from
 * each item's type value, loading one, two or three images into it. getItemViewType maps the type
 * to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in
 * titles, times, images and click handlers. onBindViewHolder and the init*Img helpers share state
 * through instance fields: the bind step stores the current model in infoModel before calling a
 * helper, and the helper reads it back. A header bar appears only above the first row of each
 * information type title. update either replaces the list or merges it for load-more.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.ui.InformationInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 资讯Adapter
 */
public class HomeItemViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    HomeItemViewModel infoModel;
    ArrayList<HomeItemViewModel> mDataList = new ArrayList<>();
    LinearLayout cardView,titlebarLv;
    TextView mTopTitleTv,mTopMoreTv,mTitleTv,mTimeTv,mNicknameTv;
    CircleImageView mHeadurlIv;
    OnItemCommentClickListener mListener;


    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;
    ArrayList<String> mInfoTypeTitleList = new ArrayList<>();
    /**
     * Keeps the caller's list itself, not a copy, and update later swaps this reference. The
     * listener may be null, and then a tap on the "more" label does nothing.
     */
    public HomeItemViewAdapter(Context context, ArrayList<HomeItemViewModel> dataList,OnItemCommentClickListener listener) {
        mContext = context;
        mDataList = dataList;
        mListener = listener;
    }

    /**
     * Receives the value from getItemViewType. Any value other than 2 or 3 falls back to the
     * one-image layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        if (i == TYPE_1) {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview1, null);
            return new MyViewHolder1(view);
        } else if (i == TYPE_2) {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview2, null);
            return new MyViewHolder2(view);
        } else if (i == TYPE_3) {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview3, null);
            return new MyViewHolder3(view);
        } else {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview1, null);
            return new MyViewHolder1(view);
        }
    }

    /**
     * A null list, which the constructor accepts, counts as empty.
     */
    @Override
    public int getItemCount() {
        if (mDataList != null)
            return mDataList.size();
        else
            return 0;
    }

    /**
     * The holder classes keep no view references, so every view is looked up by id on each bind.
     * The lookups go into shared fields, which therefore describe only the row bound most
     * recently.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        //获取当前item数据
        infoModel = mDataList.get(i);
        //获取当前item布局对象,都转换一下
        cardView = (LinearLayout) holder.itemView.findViewById(R.id.cardView);
        //取出头部标题并显示
        titlebarLv = (LinearLayout) holder.itemView.findViewById(R.id.titlebar);
        mTopTitleTv = (TextView) holder.itemView.findViewById(R.id.top_title_tv);
        mTopMoreTv = (TextView) holder.itemView.findViewById(R.id.top_more_tv);


        mTitleTv = (TextView) holder.itemView.findViewById(R.id.title_tv);
        mTimeTv = (TextView) holder.itemView.findViewById(R.id.time_tv);

        //每种资讯类型只在第一次出现时显示标题栏
        if (isFirstOfType(i)) {
            // The title bar is shown only on the first row of each type in the list, so later
            // rows of the same type hide it.
            if (!mInfoTypeTitleList.contains(infoModel.getInformationTypeTitle())) {
                mInfoTypeTitleList.add(infoModel.getInformationTypeTitle());
            }
            titlebarLv.setVisibility(View.VISIBLE);
            mTopTitleTv.setText(infoModel.getInformationTypeTitle() + "资讯");
        } else {
            // Visibility is set in both branches because holders are recycled, and a row reused
            // from a header position would otherwise keep its bar.
            titlebarLv.setVisibility(View.GONE);
        }
        mTitleTv.setText(infoModel.getTitle());
        mTimeTv.setText(infoModel.getCreateTime());
        // infoModel is overwritten by the next bind, so the model goes into a local. Both click
        // handlers must use this row's model, not the model of whichever row was bound last.
        final HomeItemViewModel infoModelItem = infoModel;
        // A tap on the "more" label hands this row's model to the listener given at construction.
        // With no listener the tap is ignored.
        mTopMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemCommentClick(infoModelItem);
                }
            }
        });


        //判断值，来显示为几种布局
        int type = infoModel.getType();
        // Uses the same type value as getItemViewType, so each helper looks up the image views of
        // the layout inflated for that type.
        if (type == 1) {
            initOneImg(holder);
        } else if (type == 2) {
            initTwoImg(holder);
        } else if (type == 3) {
            initThreeImg(holder);
        } else {
            //初始化第一个布局中控件
            initOneImg(holder);
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen and passes the item's id under the key information_id.
                Intent intent = new Intent(mContext, InformationInfoActivity.class);

                intent.putExtra("information_id", infoModelItem.getId());

                mContext.startActivity(intent);


            }
        });

    }

    /**
     * Returns true when no earlier position has the same type title, with a null-safe equality so
     * two null titles count as equal. For titles [A, B, A], positions 0 and 1 give true and
     * position 2 gives false. Each call walks every earlier row, so the work grows with the
     * position.
     */
    private boolean isFirstOfType(int position) {
        String title = mDataList.get(position).getInformationTypeTitle();
        for (int j = 0; j < position; j++) {
            String other = mDataList.get(j).getInformationTypeTitle();
            if (title == null ? other == null : title.equals(other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Relies on onBindViewHolder having set infoModel to this row's model before the call.
     */
    private void initOneImg(RecyclerView.ViewHolder holder) {
        //初始化第一个布局中控件

        mImg1 = (ImageView) holder.itemView.findViewById(R.id.img1);
        ImageLoader.getInstance().displayImage(infoModel.getImg1(), mImg1);


    }

    private void initTwoImg(RecyclerView.ViewHolder holder) {
        //初始化第二个布局中控件

        mImg1 = (ImageView) holder.itemView.findViewById(R.id.img1);
        ImageLoader.getInstance().displayImage(infoModel.getImg1(), mImg1);
        mImg2 = (ImageView) holder.itemView.findViewById(R.id.img2);
        ImageLoader.getInstance().displayImage(infoModel.getImg2(), mImg2);

    }

    private void initThreeImg(RecyclerView.ViewHolder holder) {
        //初始化第三个布局中控件

        mImg1 = (ImageView) holder.itemView.findViewById(R.id.img1);
        ImageLoader.getInstance().displayImage(infoModel.getImg1(), mImg1);
        mImg3 = (ImageView) holder.itemView.findViewById(R.id.img3);
        ImageLoader.getInstance().displayImage(infoModel.getImg3(), mImg3);
        mImg2 = (ImageView) holder.itemView.findViewById(R.id.img2);
        ImageLoader.getInstance().displayImage(infoModel.getImg2(), mImg2);

    }

    /**
     * Types other than 2 and 3 share the one-image view type, which matches the fallbacks in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int type = mDataList.get(position).getType();

        if (type == 1) {
            return TYPE_1;
        } else if (type == 2) {
            return TYPE_2;
        } else if (type == 3) {
            return TYPE_3;
        }
        return TYPE_1;

    }

    //动态更新列表项,isLoadingData为true时加载更多,否则刷新
    public void update(ArrayList<HomeItemViewModel> dataList, boolean isLoadingData) {
        // For load-more, old rows whose id is absent from the new list are appended after the new
        // rows, and the caller's list is changed in place. Example: old ids [1,2,3] and new ids
        // [3,4] give [3,4,1,2]. For a refresh, or when the adapter is empty, the new list simply
        // replaces the old one.
        if (isLoadingData && mDataList.size() > 0) {
            //把新数据中不存在的旧数据追加到新数据后面
            for (int i = 0; i < mDataList.size(); i++) {
                HomeItemViewModel oldData = mDataList.get(i);
                boolean isExist = false;
                for (int j = 0; j < dataList.size(); j++) {
                    HomeItemViewModel newData = dataList.get(j);
                    if (newData.getId() == oldData.getId()) {
                        isExist = true;//新数据中已存在
                        break;
                    }
                }
                if (!isExist) {
                    dataList.add(oldData);
                }
            }
        }
        mDataList = dataList;
        // A refresh replaces the whole list and a load-more reorders it, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Callback for the "more" label in a row's header bar. It receives that row's model.
     */
    public interface OnItemCommentClickListener {
        void onItemCommentClick(HomeItemViewModel object);
    }

    /**
     * Holds no view references, as do the other two holders. All lookups happen in
     * onBindViewHolder.
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder {

        public MyViewHolder1(View itemView) {
            super(itemView);

        }
    }

    class MyViewHolder2 extends RecyclerView.ViewHolder {
        public MyViewHolder2(View itemView) {
            super(itemView);

        }
    }

    class MyViewHolder3 extends RecyclerView.ViewHolder {

        public MyViewHolder3(View itemView) {
            super(itemView);

        }

    }

    /**
     * Shared image view fields that each init*Img call overwrites. They point only at the images
     * of the last bound row.
     */
    ImageView mImg1, mImg2, mImg3;


}
