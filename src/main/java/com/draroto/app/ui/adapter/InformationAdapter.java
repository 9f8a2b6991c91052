/*
 * Shows information items in the same three card layouts as the home list, chosen by each item's
 * type, and adds an optional single-choice mode. When isSelected is true, each row shows a radio
 * button backed by mSelectedBtnlist, which holds one boolean per row. A tap on a row's button or
 * on its surrounding layout clears all flags, sets that row's flag, stores its model in
 * selectInformationModel and redraws the list. update rebuilds the flag list, replaces the data
 * for a refresh and appends unseen items for load-more. Image helpers read the current model from
 * infoModel, so onBindViewHolder sets it before calling them.
 */
package com.draroto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.model.HomeItemViewModel;
import com.draroto.app.ui.InformationInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯Adapter
 */
public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    HomeItemViewModel infoModel;
    /**
     * Starts empty so getItemCount and update work before any data arrives. The constructor takes
     * no list, so data comes in only through update.
     */
    ArrayList<HomeItemViewModel> mDataList = new ArrayList<>();
    LinearLayout cardView,titlebarLv;
    TextView mTitleTv,mTimeTv;
    OnItemCommentClickListener mListener;


    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;

    /*选择相关按钮及其标识变量*/
    public LinearLayout selectedBtnLy;
    public RadioButton selectedBtn;//当前点击的列表项对应的btn
    public boolean isSelected=false;//启动选择按钮标识变量
    List<Boolean> mSelectedBtnlist = new ArrayList<>();//按钮被选中标识变量

    ArrayList<String> mInfoTypeTitleList = new ArrayList<>();
    public InformationAdapter(Context context) {
        mContext = context;

    }

    /**
     * Any view type other than 2 or 3 falls back to the one-image layout.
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

    @Override
    public int getItemCount() {
        if (mDataList != null)
            return mDataList.size();
        else
            return 0;
    }

    /**
     * The click handlers below index mSelectedBtnlist and mDataList with the position this row was
     * bound at.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //获取当前item数据
        infoModel = mDataList.get(position);
        //获取当前item布局对象,都转换一下
        cardView = (LinearLayout) holder.itemView.findViewById(R.id.cardView);
        titlebarLv = (LinearLayout) holder.itemView.findViewById(R.id.titlebar);


        mTitleTv = (TextView) holder.itemView.findViewById(R.id.title_tv);
        mTimeTv = (TextView) holder.itemView.findViewById(R.id.time_tv);

        mTitleTv.setText(infoModel.getTitle());
        mTimeTv.setText(infoModel.getCreateTime());

        //处理是否显示跟是否被选中的按钮
        selectedBtnLy = (LinearLayout) holder.itemView.findViewById(R.id.select_btn_ly);
        selectedBtn = (RadioButton) holder.itemView.findViewById(R.id.select_btn);

        // Only update sizes mSelectedBtnlist, and only while isSelected is true. isSelected
        // therefore has to be on before the update that loads the rows, or the lookup by position
        // finds no entry.
        if (isSelected) {
            //当需要显示选择按钮时
            selectedBtnLy.setVisibility(View.VISIBLE);

            // Restores the checked state from the flag list, since a recycled row would otherwise
            // show another row's state.
            selectedBtn.setChecked(mSelectedBtnlist.get(position));
            // Only an unchecked row reacts: all flags are cleared, this row's flag is set, and
            // notifyDataSetChanged redraws every visible button so exactly one is checked.
            // Example: flags [true,false,false] and a tap on row 2 give [false,false,true].
            selectedBtnLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mSelectedBtnlist.get(position)) {//选中
                        for (int i = 0; i < mSelectedBtnlist.size(); i++) {
                            mSelectedBtnlist.set(i, false);//把全部设置为false
                        }
                        selectInformationModel = mDataList.get(position);

                        mSelectedBtnlist.set(position, true);//再把当前的设为true

                        notifyDataSetChanged();
                    }

                }
            });
            // The radio button repeats the same logic so a tap on the button itself also selects.
            // A tap on a row that is already checked changes nothing.
            selectedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mSelectedBtnlist.get(position)) {//选中
                        for (int i = 0; i < mSelectedBtnlist.size(); i++) {
                            mSelectedBtnlist.set(i, false);//把全部设置为false
                        }
                        selectInformationModel = mDataList.get(position);

                        mSelectedBtnlist.set(position, true);//再把当前的设为true

                        notifyDataSetChanged();
                    }


                }
            });

        }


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

        // infoModel changes with every bind, so a local copy keeps this row's model for the click.
        final HomeItemViewModel infoModelItem = infoModel;
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InformationInfoActivity.class);

                intent.putExtra("information_id", infoModelItem.getId());

                mContext.startActivity(intent);


            }
        });

    }

    /**
     * Reads infoModel, which onBindViewHolder sets for the row being bound.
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
        // oldSize is read before any change so a load-more announces only the appended range.
        int oldSize = getItemCount();
        // A refresh, or any update while the adapter is empty, replaces the list and clears the
        // chosen model. The load-more branch leaves selectInformationModel as it was.
        if (!isLoadingData || mDataList.size() <= 0) {
            mDataList = dataList;
            selectInformationModel = null;

        } else {
            //加载更多
            ArrayList<HomeItemViewModel> moreList = mDataList;
            for (int i = 0; i < dataList.size(); i++) {
                HomeItemViewModel newData = dataList.get(i);
                boolean isExist = false;
                for (int j = 0; j < mDataList.size(); j++) {
                    HomeItemViewModel oldData = mDataList.get(j);
                    if (oldData.getId() == newData.getId()) {
                        isExist = true;//旧数据存在
                        break;
                    }
                }
                if (!isExist) {
                    //添加新的数据
                    moreList.add(newData);
                }
            }
            mDataList = moreList;
        }

        // Sets every flag to false with one entry per row, so all radio buttons show unchecked
        // after each update.
        if (isSelected) {
            //重新设置标识
            mSelectedBtnlist= new ArrayList<>();
            for (int i = 0; i < mDataList.size(); i++) {
                mSelectedBtnlist.add(false);
            }
        }

        if (isLoadingData) {
            // In the example above, oldSize 2 and a final size of 3 announce one insert at
            // position 2.
            notifyItemRangeInserted(oldSize, mDataList.size() - oldSize);
        } else {
            notifyDataSetChanged();
        }

    }

    public interface OnItemCommentClickListener {
        void onItemCommentClick(HomeItemViewModel object);
    }

    /**
     * Set by a tap in selection mode and cleared by a refresh. getSelectInformationModel returns
     * null before any pick.
     */
    public HomeItemViewModel selectInformationModel;
    public HomeItemViewModel getSelectInformationModel() {
        return selectInformationModel;
    }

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
     * Shared image view fields that each helper call overwrites. They describe only the last bound
     * row.
     */
    ImageView mImg1, mImg2, mImg3;


}
