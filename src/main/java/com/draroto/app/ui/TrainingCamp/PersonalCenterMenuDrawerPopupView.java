/*
 * Drawer menu opened from the personal center page, with shortcuts to the user's training camps,
 * the clock-in screen and publishing a clock-in video. Each tap closes the drawer and then starts
 * the chosen screen from the host activity.
 */
package com.draroto.app.ui.TrainingCamp;

import android.content.Intent;
import android.view.View;

import com.draroto.app.R;
import com.lxj.xpopup.core.DrawerPopupView;

/**
 * The drawer menu of the user's own personal center: the user's training camps, the clock-in
 * square and publishing a clock-in video.
 */
public class PersonalCenterMenuDrawerPopupView extends DrawerPopupView implements View.OnClickListener {
    /**
     * The host activity, used to start the chosen screen.
     */
    private final TrainingCampPersonalCenterActivity mActivity;

    public PersonalCenterMenuDrawerPopupView(TrainingCampPersonalCenterActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_personal_center_menu;
    }

    @Override
    protected void onCreate() {
        // Listeners are attached in onCreate, after the popup has inflated the layout from
        // getImplLayoutId.
        findViewById(R.id.tv_my_camps).setOnClickListener(this);
        findViewById(R.id.tv_clock).setOnClickListener(this);
        findViewById(R.id.tv_add_clock_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The drawer closes on every tap, before the switch, even if the view matches no case.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_my_camps:
                mActivity.startActivity(new Intent(mActivity, TrainingCampListActivity.class));
                break;
            case R.id.tv_clock:
                mActivity.startActivity(new Intent(mActivity, TrainingCampClockActivity.class));
                break;
            case R.id.tv_add_clock_video:
                mActivity.startActivity(new Intent(mActivity, TrainingCampAddClockVideoActivity.class));
                break;
        }
    }
}
