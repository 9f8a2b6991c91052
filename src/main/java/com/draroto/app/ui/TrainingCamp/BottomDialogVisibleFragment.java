/*
 * Shows a bottom sheet with three visibility choices and marks the current one with its check
 * icon. The chosen code and label are reported back to a listener. Before showing it, the caller
 * sets the starting code with setVisible and the callback with setVisibleDismissListener.
 * onCreateView applies that code through updateVisible. Each row click updates the icons, notifies
 * the listener and dismisses the sheet. Saving the choice is left to the listener.
 */
package com.draroto.app.ui.TrainingCamp;

import android.app.DialogFragment;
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

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.AccountUtils;

public class BottomDialogVisibleFragment extends DialogFragment {

    private View frView;
    private Window window;

    private TextView tvDialogTitle;

    private LinearLayout llVisibleCommon;
    private LinearLayout llVisibleFriend;
    private LinearLayout llVisibleSelf;

    private ImageView ivVisibleCommon;
    private ImageView ivVisibleFriend;
    private ImageView ivVisibleSelf;

    private OkHttpManager manager;
    private MemberModel mLoginProfile;
    /**
     * Starts at 0, so the first row is marked if the caller never sets a value.
     */
    private int mVisible = 0;
    /**
     * May be null. Every row click checks it before calling it.
     */
    private OnVisibleDismiss mOnVisibleDismiss;

    /**
     * Takes effect only if called before onCreateView, where the value is applied to the icons.
     */
    public void setVisible(int visible){
        this.mVisible = visible;
    }
    public void setVisibleDismissListener(OnVisibleDismiss onVisibleDismiss){
        this.mOnVisibleDismiss = onVisibleDismiss;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//此处可以设置dialog显示的模式
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_visible, null);

        manager = OkHttpManager.getInstance();
        mLoginProfile = AccountUtils.readLoginMember(getActivity());

        tvDialogTitle = (TextView)frView.findViewById(R.id.tv_dialog_title);
        ivVisibleCommon = (ImageView)frView.findViewById(R.id.iv_visible_common);
        ivVisibleFriend = (ImageView)frView.findViewById(R.id.iv_visible_friend);
        ivVisibleSelf = (ImageView)frView.findViewById(R.id.iv_visible_self);

        llVisibleCommon = (LinearLayout)frView.findViewById(R.id.ll_visible_common);
        llVisibleCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three rows follow the same order: mark the row locally, report the code and
                // label, then close.
                updateVisible(0);
                if(mOnVisibleDismiss != null){
                    mOnVisibleDismiss.updateVisible(0,"公开");
                }
                dismiss();
            }
        });
        llVisibleFriend = (LinearLayout)frView.findViewById(R.id.ll_visible_friend);
        llVisibleFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVisible(1);
                if(mOnVisibleDismiss != null){
                    mOnVisibleDismiss.updateVisible(1,"好友可见");
                }
                dismiss();
            }
        });
        llVisibleSelf = (LinearLayout)frView.findViewById(R.id.ll_visible_self);
        llVisibleSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVisible(2);
                if(mOnVisibleDismiss != null){
                    mOnVisibleDismiss.updateVisible(2,"私密");
                }
                dismiss();
            }
        });

        // Marks the row for the value passed in through setVisible.
        updateVisible(mVisible);

        return frView;
    }

    // 0: public, 1: friends only, 2: private
    private void updateVisible(int visibleStatus){
        // Stored before the switch, so a code outside 0 to 2 is still kept even though no icon
        // changes.
        mVisible = visibleStatus;

        // Exactly one check icon stays visible for codes 0 (public), 1 (friends) and 2 (private).
        // Any other code falls through every case and leaves the icons as they were.
        switch (visibleStatus){
            case 0:
                ivVisibleCommon.setVisibility(View.VISIBLE);
                ivVisibleFriend.setVisibility(View.GONE);
                ivVisibleSelf.setVisibility(View.GONE);
                break;
            case 1:
                ivVisibleFriend.setVisibility(View.VISIBLE);
                ivVisibleCommon.setVisibility(View.GONE);
                ivVisibleSelf.setVisibility(View.GONE);
                break;
            case 2:
                ivVisibleSelf.setVisibility(View.VISIBLE);
                ivVisibleCommon.setVisibility(View.GONE);
                ivVisibleFriend.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        window  = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //此处可以设置dialog弹入弹出的动画效果。
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        //此处可以设置dialog显示的位置
        lp.gravity = Gravity.BOTTOM;
        //此处可以设置dialog的宽度为充满
        lp.width = getResources().getDisplayMetrics().widthPixels;//窗口的宽度
        // Sheet height is three sevenths of screen height. Multiplying first keeps integer
        // precision: 1920 × 3 = 5760, and 5760 / 7 = 822 px.
        lp.height = getResources().getDisplayMetrics().heightPixels*3/7;//窗口的高度
        //当Window的Attributes改变时系统会调用此函数,可以直接调用以应用上面对窗口参数的更改。
        window.setAttributes(lp);
    }

    /**
     * Implemented by the menu sheet to receive the code together with its display label.
     */
    public interface  OnVisibleDismiss{
        void updateVisible(int visible,String visibleStr);
    }
}
