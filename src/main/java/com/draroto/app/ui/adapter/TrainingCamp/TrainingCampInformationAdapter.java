/*
 * Shows training-camp news items in a list whose rows use one of three layouts, chosen by each
 * item's type, with one, two or three images. Binding fills in title, time and images and makes
 * the card open the detail screen. When the identity given to setmTrainingCampMemberIdentity is
 * "1" or "2", binding also adds a long-press menu to edit or delete. Deleting posts the item id
 * with a delete flag through OkHttpManager while a progress dialog shows, and removes the item
 * locally when the status is 1. The view fields and infoModel are overwritten on every bind, so
 * they only hold the row currently being bound.
 */
package com.draroto.app.ui.adapter.TrainingCamp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.TrainingCampInformationModel;
import com.draroto.app.ui.TrainingCamp.TrainingCampCreateInformationActivity;
import com.draroto.app.ui.TrainingCamp.TrainingCampInformationInfoActivity;
import com.draroto.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCampInformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * update may swap this for the caller's list or append to it in place.
     */
    ArrayList<TrainingCampInformationModel> mDataList = new ArrayList<>();
    /**
     * Holds the model of the row being bound. The image helpers read it, so it must be set before
     * they run.
     */
    TrainingCampInformationModel infoModel;
    TextView mTitleTv;
    TextView mTimeTv;
    LinearLayout cardView;
    ImageView mImg1;
    ImageView mImg2;
    ImageView mImg3;


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. They equal
     * the model's type values 1 to 3.
     */
    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;

    private OkHttpManager manager;

    /**
     * Must be set before rows are bound. Rows bound while it is null, or anything but "1" or "2",
     * get no long-press menu.
     */
    private String mTrainingCampMemberIdentity;

    LinearLayout titlebarLv;

    public TrainingCampInformationAdapter(Context context) {
        mContext = context;
        manager = OkHttpManager.getInstance();
    }

    public interface OnItemCommentClickListener {
        public void onItemCommentClick(TrainingCampInformationModel model);
    }

    public void setmTrainingCampMemberIdentity(String mTrainingCampMemberIdentity) {
        this.mTrainingCampMemberIdentity = mTrainingCampMemberIdentity;
    }

    OnItemCommentClickListener mListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout, and unknown codes fall back to the one-image layout.
        // Inflating with a null parent means the XML root's layout params are not applied.
        if (viewType == TYPE_1) {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview1, null);
            return new MyViewHolder1(view);
        } else if (viewType == TYPE_2) {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview2, null);
            return new MyViewHolder2(view);
        } else if (viewType == TYPE_3) {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview3, null);
            return new MyViewHolder3(view);
        } else {
            View view = View.inflate(mContext, R.layout.fragment_home_itemview1, null);
            return new MyViewHolder1(view);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against the list being replaced by a null list in update.
        if (mDataList != null) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept in a field because the image helpers below receive only the holder.
        this.infoModel = mDataList.get(position);

        cardView = holder.itemView.findViewById(R.id.cardView);
        // The popup watches the card, so the attach-list menu opens next to it.
        final XPopup.Builder builder = new XPopup.Builder(mContext).watchView(cardView);

        titlebarLv = holder.itemView.findViewById(R.id.titlebar);

        mTitleTv = holder.itemView.findViewById(R.id.title_tv);
        mTimeTv = holder.itemView.findViewById(R.id.time_tv);
        mTitleTv.setText(infoModel.getTitle());
        mTimeTv.setText(infoModel.getCreate_time());

        // Types 1, 2 and 3 load that many images. Any other type loads one image, which matches
        // the fallback layout chosen in getItemViewType.
        switch (infoModel.getType()) {
            case 1:
                initOneImg(holder);
                break;
            case 2:
                initTwoImg(holder);
                break;
            case 3:
                initThreeImg(holder);
                break;
            default:
                initOneImg(holder);
                break;
        }

        // Copied to a final local because later binds overwrite the infoModel field before these
        // listeners fire.
        final TrainingCampInformationModel infoModelItem = infoModel;

        // 跳转到资讯信息页面
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainingCampInformationInfoActivity.class);
                intent.putExtra("information_id", infoModelItem.getId());
                mContext.startActivity(intent);
            }
        });

        // 部分权限内资讯长按操作
        if (null != mTrainingCampMemberIdentity && (mTrainingCampMemberIdentity.equals("1") || mTrainingCampMemberIdentity.equals("2"))) {
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] strings = {"编辑", "删除"};
                    builder.hasShadowBg(false).asAttachList(strings, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(final int position, String text) {
                                    // Menu entries are matched by their label text, so these cases
                                    // must use the same strings as the array above.
                                    switch (text) {
                                        case "编辑":
                                            Intent intent = new Intent(mContext, TrainingCampCreateInformationActivity.class);
                                            // The edit screen reads its own extra key, which
                                            // differs from the detail screen's key.
                                            intent.putExtra("camp_information_id", infoModelItem.getId());
                                            mContext.startActivity(intent);
                                            break;
                                        case "删除":
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                            dialog.setTitle("删除资讯");
                                            dialog.setMessage("确定要删除资讯吗？");
                                            // Only the positive button deletes. The negative
                                            // button just closes the dialog.
                                            dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // 删除资讯
                                                    delTrainingCampInformation(infoModelItem);
                                                }
                                            });
                                            dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            dialog.show();
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }
                    ).show();
                    // Returning true consumes the long press, so the card's click listener does
                    // not also open the detail screen.
                    return true;
                }
            });
        }


    }

    class MyViewHolder1 extends RecyclerView.ViewHolder {
        public MyViewHolder1(View view) {
            super(view);
        }
    }

    class MyViewHolder2 extends RecyclerView.ViewHolder {
        public MyViewHolder2(View view) {
            super(view);
        }
    }

    class MyViewHolder3 extends RecyclerView.ViewHolder {

        public MyViewHolder3(View view) {
            super(view);
        }
    }

    /**
     * Each helper looks up only the image views its layout has, using ids shared across the three
     * layouts.
     */
    private void initOneImg(RecyclerView.ViewHolder holder) {
        mImg1 = holder.itemView.findViewById(R.id.img1);
        ImageLoader.getInstance().displayImage(infoModel.getImg1(), mImg1);
    }

    private void initTwoImg(RecyclerView.ViewHolder holder) {
        mImg1 = holder.itemView.findViewById(R.id.img1);
        ImageLoader.getInstance().displayImage(infoModel.getImg1(), mImg1);

        mImg2 = holder.itemView.findViewById(R.id.img2);
        ImageLoader.getInstance().displayImage(infoModel.getImg2(), mImg2);
    }

    private void initThreeImg(RecyclerView.ViewHolder holder) {
        mImg1 = holder.itemView.findViewById(R.id.img1);
        ImageLoader.getInstance().displayImage(infoModel.getImg1(), mImg1);

        mImg3 = holder.itemView.findViewById(R.id.img3);
        ImageLoader.getInstance().displayImage(infoModel.getImg3(), mImg3);

        mImg2 = holder.itemView.findViewById(R.id.img2);
        ImageLoader.getInstance().displayImage(infoModel.getImg2(), mImg2);
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1, 2 or 3 maps to TYPE_1.
        int type = mDataList.get(position).getType();
        if (type == 1) {
            return TYPE_1;
        } else if (type == 2) {
            return TYPE_2;
        } else if (type == 3) {
            return TYPE_3;
        } else {
            return TYPE_1;
        }
    }

    /**
     * Same merge as the other list adapters. Without isPullUp, data replaces the list. With
     * isPullUp and a non-empty list, items with an unseen getId() are appended. For example, ids
     * 5,6 plus data 6,7 become 5,6,7, and 1 item is inserted at index 2.
     */
    public void update(ArrayList<TrainingCampInformationModel> data, boolean isPullUp) {
        int oldSize = mDataList.size();
        ArrayList<TrainingCampInformationModel> mDatas = data;
        if (isPullUp && mDataList.size() > 0) {
            mDatas = mDataList;
            for (int i = 0; i < data.size(); i++) {
                TrainingCampInformationModel ser = data.get(i);
                boolean isContain = false;//当前对象ser是否已存在于老集合中
                for (int j = 0; j < mDataList.size(); j++) {
                    TrainingCampInformationModel ser2 = mDataList.get(j);
                    if (ser2.getId() == ser.getId()) {
                        isContain = true;//如果这里是true了,说明这次拉下来的部分数据是老集合中已经存在的数据
                        break;//直接跳出这层循环,继续拉下较新数据的下一个对象
                    }
                }
                if (!isContain) {//老集合中不存在该对象
                    mDatas.add(ser);//追加到老集合末尾
                }
            }
        }
        mDataList = mDatas;

        if (isPullUp) {
            notifyItemRangeInserted(oldSize, mDataList.size() - oldSize);//加载更多时局部刷新
        } else {
            notifyDataSetChanged();
        }
    }


    /**
     * 删除资讯时的进度框
     */
    private ProgressDialog mProgressDialog;

    private void delTrainingCampInformation(final TrainingCampInformationModel info) {
        // The dialog is cancelable and is dismissed in the response callback once a status has
        // been read.
        this.mProgressDialog = ProgressDialog.show(mContext, null, this.mContext.getString(R.string.common_processing), true, true);
        Map<String, String> params = new HashMap<>();
        // Fixed form field sent with each delete request.
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(info.getId()));
        // The request goes to the modify endpoint, with is_delete set to 1 to mark a deletion.
        params.put("is_delete", "1");
        this.manager.sendComplexForm("https://api.example/app_modify_training_camp_information", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {

                //返回1为成功
                int status = jsonObject.getInt("status");
                // Dismissed before the status is checked, so it closes on both success and
                // failure.
                mProgressDialog.dismiss();
                if (status == 1) {
                    // Removes by the captured model object rather than by position. The whole list
                    // is then refreshed because the item's index is not tracked.
                    mDataList.remove(info);
                    notifyDataSetChanged();

                    ToastUtil.show(mContext, "删除成功", Gravity.CENTER, Toast.LENGTH_LONG);
                } else {
                    System.out.println("***fail================");
                    ToastUtil.show(mContext, "删除失败，请稍后再试", Gravity.CENTER, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
