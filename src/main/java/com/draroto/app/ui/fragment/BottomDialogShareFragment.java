/*
 * Bottom-sheet share picker with two targets that hands the stored share data back to the caller
 * instead of sharing anything itself. intiData must be called before the dialog is shown, so the
 * context, link, title, image, description and listener are ready when either option is tapped.
 */
package com.draroto.app.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.draroto.app.R;

public class BottomDialogShareFragment extends DialogFragment {
    private LinearLayout llShareToFriend;
    private LinearLayout llShareToCircleFriends;

    private String shareUrl, title, image, desc;
    private Context context;
    private OnClickListener listener;
    private Window window;
    private View frView;

    /**
     * Values are only stored, with no checks, so nulls reach the listener exactly as given.
     */
    public void intiData(Context context, String shareUrl, String title, String image, String desc, OnClickListener listener) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.title = title;
        this.image = image;
        this.desc = desc;

        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.fragment_dialog_bottom_share,null);
        llShareToFriend = (LinearLayout)frView.findViewById(R.id.ll_friend);
        llShareToCircleFriends = (LinearLayout)frView.findViewById(R.id.ll_circle_friends);

        initClick();

        return frView;
    }

    public void initClick() {
        llShareToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareType 0 marks the ll_friend option and 1 marks ll_circle_friends; the dialog
                // is not dismissed here.
                listener.onClick(context,shareUrl, title, image, desc, 0);
            }
        });
        llShareToCircleFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(context,shareUrl, title, image, desc, 1);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = getResources().getDisplayMetrics().widthPixels;
        // Same placement as the other bottom dialogs: full width, one third of the screen height,
        // animated with the bottomDialog style.
        wl.height = getResources().getDisplayMetrics().heightPixels / 3;
        window.setAttributes(wl);
    }

    public interface OnClickListener {
        void onClick(Context context,String url,String title,String image,String desc,int shareType);
    }
}
