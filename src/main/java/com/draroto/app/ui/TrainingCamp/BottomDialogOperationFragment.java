/*
 * Shows a bottom-sheet menu of actions on one clock video: share, download, pin or unpin, change
 * visibility, and delete. The caller must pass the model to setClockVideoModel before the view is
 * created, because onCreateView reads it to decide which rows to show. The visibility, delete and
 * pin rows appear only when the video's creator id equals the logged-in member's id. Picking
 * visibility opens BottomDialogVisibleFragment, and its callback leads into updateVideoAuth. Pin,
 * visibility and delete are sent as form posts through OkHttpManager. When pinning or visibility
 * succeeds, the result is written back into the same model object the caller handed in.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.TrainingCampClockVideoModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.FileUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomDialogOperationFragment extends DialogFragment  {

    private View frView;
    private Window window;

    private TextView tvDialogTitle;

    private LinearLayout llShare;
    private LinearLayout llDownload;
    private LinearLayout llTop;
    private LinearLayout llAuth;
    private LinearLayout llDelete;

    private TextView tvTopText;

    private ImageView ivTop;

    /**
     * Created on the first visibility tap and kept afterwards, so its dismiss listener is attached
     * only once.
     */
    private BottomDialogVisibleFragment dialogVisibleFragment;

    private OkHttpManager manager;
    /**
     * Loaded in onCreateView. Its id decides whether the owner rows appear, and it is sent as
     * user_id when pinning.
     */
    private MemberModel mLoginProfile;

    /**
     * Holds the caller's object by reference. The is_top and visible_status values written after a
     * successful request are therefore seen by whoever else holds it.
     */
    private TrainingCampClockVideoModel mClockVideoModel;

    public void setClockVideoModel(TrainingCampClockVideoModel videoModel){
        this.mClockVideoModel = videoModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is set, so the title
        // bar is removed here rather than in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//此处可以设置dialog显示的模式
        // Inflated without a parent, so the root takes no layout params from a container. The
        // dialog's size comes from onStart instead.
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_operation, null);

        manager = OkHttpManager.getInstance();
        mLoginProfile = AccountUtils.readLoginMember(getActivity());

        tvDialogTitle = (TextView)frView.findViewById(R.id.tv_dialog_title);

        llShare = (LinearLayout)frView.findViewById(R.id.ll_share);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a model. The menu closes either way.
                if(mClockVideoModel != null){
                    shareVideo(mClockVideoModel);
                }
                dismiss();
            }
        });
        llDownload = (LinearLayout)frView.findViewById(R.id.ll_download);
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download keeps this menu open and takes the URL directly from the model's
                // video_url.
                downloadVideo(mClockVideoModel.video_url);
            }
        });
        llAuth = (LinearLayout)frView.findViewById(R.id.ll_auth);
        llAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClockVideoModel != null){
                    if(dialogVisibleFragment == null) {
                        dialogVisibleFragment = new BottomDialogVisibleFragment();
                        dialogVisibleFragment.setVisibleDismissListener(onVisibleDismiss);
                    }
                    // Preselects the video's current visibility. This menu then dismisses itself,
                    // so only the second sheet stays on screen.
                    dialogVisibleFragment.setVisible(mClockVideoModel.visible_status);
                    dialogVisibleFragment.show(getFragmentManager(),"BottomDialogVisibleFragment");
                }
                dismiss();
            }
        });
        llDelete = (LinearLayout)frView.findViewById(R.id.ll_delete);
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delVideo only asks for confirmation. The request is sent later, from
                // deleteVideo, when OK is pressed.
                delVideo();
                dismiss();
            }
        });

        ivTop = (ImageView)frView.findViewById(R.id.iv_top);
        tvTopText = (TextView)frView.findViewById(R.id.tv_top_text) ;
        llTop = (LinearLayout)frView.findViewById(R.id.ll_video_top);
        llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected icon means the video is not pinned. The icon and text flip before the
                // request is sent. Example: is_top 0 shows the icon selected with "置顶"; a tap
                // clears the selection, shows "取消置顶" and calls topVideo(1).
                if(ivTop.isSelected()){
                    ivTop.setSelected(false);
                    tvTopText.setText("取消置顶");
                    topVideo(1);
                } else {
                    ivTop.setSelected(true);
                    tvTopText.setText("置顶");
                    topVideo(0);
                }
            }
        });

        // A missing model or a different creator hides the three owner rows, leaving only share
        // and download.
        if (mClockVideoModel != null && mClockVideoModel.create_user_id == mLoginProfile.id) {
            llAuth.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
            llTop.setVisibility(View.VISIBLE);
            // 置顶図標
            if (mClockVideoModel.is_top == 1) {
                // is_top 1 means pinned: the icon is unselected and the row offers "取消置顶".
                ivTop.setSelected(false);
                tvTopText.setText("取消置顶");
            } else {
                ivTop.setSelected(true);
                tvTopText.setText("置顶");
            }
        } else {
            llAuth.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
            llTop.setVisibility(View.GONE);
        }

        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its size, position and animation are applied
        // here.
        window  = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //此处可以设置dialog弹入弹出的动画效果。
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        //此处可以设置dialog显示的位置
        lp.gravity = Gravity.BOTTOM;
        //此处可以设置dialog的宽度为充满
        lp.width = getResources().getDisplayMetrics().widthPixels;//窗口的宽度
        // Full screen width and one third of screen height. Example: a screen 1920 px tall gives a
        // 640 px tall sheet.
        lp.height = getResources().getDisplayMetrics().heightPixels/3;//窗口的高度
        //当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改。
        window.setAttributes(lp);
    }

    private void shareVideo(TrainingCampClockVideoModel videoModel){
        Utils.shareClockVideo(getActivity(),videoModel, 0);
    }

    private void downloadVideo(String videoUrl){
        FileUtils.downloadFile(getActivity(),videoUrl);
    }

    private void delVideo(){
        // The first step of deletion. Nothing is sent unless the positive button is pressed. The
        // negative button does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除视频");
        builder.setMessage("确定要删除该视频吗？");
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideo();
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Sends 1 to pin or 0 to unpin, as passed by the pin row's click handler. On success the value
     * is stored in the model, so reopening the menu shows the new state.
     */
    private void topVideo(final int is_top){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id",String.valueOf(mLoginProfile.id));
        params.put("video_id", String.valueOf(mClockVideoModel.id));
        params.put("is_top", String.valueOf(is_top));
        manager.sendComplexForm("https://api.app.example/app_top_clock_video", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject com) throws JSONException {
                // Success counts only when the parsed status equals Integer 1. Any other value or
                // type shows the failure toast.
                int status = com.get("status").equals(1)?1:0;

                if (status == 1) {
                    mClockVideoModel.is_top = is_top;
                    ToastUtil.show(getActivity(),"设置成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtil.show(getActivity(),"设置失败，请稍后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Deletes by posting release_status "2" with the video id to the same endpoint updateVideoAuth
     * uses. The model is left unchanged.
     */
    private void deleteVideo(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id",String.valueOf(mClockVideoModel.id));
        params.put("release_status","2");
        manager.sendComplexForm("https://api.app.example/app_add_clock_video", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject com) throws JSONException {
                int status =com.get("status").equals(1)?1:0;

                if(status == 1){
                    ToastUtil.show(getActivity(),"删除成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtil.show(getActivity(),"删除失败，请稍后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * visibleStatus is the code chosen in BottomDialogVisibleFragment: 0, 1 or 2.
     */
    private void updateVideoAuth(final int visibleStatus){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id",String.valueOf(mClockVideoModel.id));
        params.put("visible_status",String.valueOf(visibleStatus));
        manager.sendComplexForm("https://api.app.example/app_add_clock_video", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject com) throws JSONException {
                int status =com.get("status").equals(1)?1:0;

                if(status == 1){
                    // Stored only after the server confirms. A failure leaves the model's previous
                    // visibility in place.
                    mClockVideoModel.visible_status = visibleStatus;
                    ToastUtil.show(getActivity(),"设置成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtil.show(getActivity(),"设置失败，请稍后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }
    /**
     * Receives the choice from the visibility sheet. Only the numeric code is forwarded, and the
     * label is ignored.
     */
    private BottomDialogVisibleFragment.OnVisibleDismiss onVisibleDismiss = new BottomDialogVisibleFragment.OnVisibleDismiss() {
        @Override
        public void updateVisible(int visible, String visibleStr) {
            updateVideoAuth(visible);
        }
    };
}
