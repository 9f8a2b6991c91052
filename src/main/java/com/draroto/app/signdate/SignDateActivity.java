/*
 * Sets a light status bar, inflates the layout that holds the SignDate view, and registers a
 * callback that shows a centred success toast when that view reports a completed sign-in.
 */
package com.draroto.app.signdate;

import android.os.Bundle;
import android.view.Gravity;

import com.draroto.app.R;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

/**
 * 每日签到: hosts the SignDate view, which signs today in and shows the month's calendar.
 */
public class SignDateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, with true choosing dark status bar icons for the light
        // layout.
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_sign_date);
        ((SignDate) findViewById(R.id.sign_date)).setOnSignedSuccess(new OnSignedSuccess() {
            @Override
            public void OnSignedSuccess() {
                ToastUtil.show(SignDateActivity.this, "签到成功", Gravity.CENTER);
            }
        });
    }
}
