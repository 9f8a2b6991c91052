/*
 * Base of the app's screens. onCreate registers the activity with FinishActivityManager and loads
 * the login profile and share info through AccountUtils; onDestroy hands the activity to
 * FinishActivityManager.finishActivity before the platform teardown. grantAuthorAndStartStream and
 * onRequestPermissionsResult share mPendingIntent: the intent is parked while the permission
 * dialog is showing and started only if every result is granted.
 */
package com.draroto.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.draroto.app.api.FinishActivityManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.model.ShareModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;

/**
 * Base of the app's screens: holds the cached login profile and share model, and registers the
 * screen with FinishActivityManager so that leaving the app closes them all.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Both permissions are requested together, even when only one is missing.
     */
    private static final String[] STREAM_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    protected MemberModel mLoginProfile;
    protected ShareModel mShareModel;
    protected boolean mIsVisited;

    /**
     * Set only between a permission request and its result; null otherwise.
     */
    private Intent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinishActivityManager.getManager().addActivity(this);
        mLoginProfile = AccountUtils.readLoginMember(this);
        mShareModel = AccountUtils.readShareInfo(this);
    }

    @Override
    protected void onDestroy() {
        FinishActivityManager.getManager().finishActivity(this);
        super.onDestroy();
    }

    /** Keeps the signed-in profile for this screen and every later one. */
    public void onLogin(MemberModel profile) {
        mLoginProfile = profile;
        AccountUtils.writeLoginMember(this, profile);
    }

    /** Starts a live screen once the camera and microphone may be used, asking for them first if needed. */
    public void grantAuthorAndStartStream(int requestCode, Intent intent, Bundle bundle) {
        if (bundle != null) {
            // Extras are merged before the intent is started or parked, so the parked copy already
            // carries them.
            intent.putExtras(bundle);
        }
        for (String permission : STREAM_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPendingIntent = intent;
                // requestCode is only passed through; the result handler ignores it and relies on
                // mPendingIntent.
                ActivityCompat.requestPermissions(this, STREAM_PERMISSIONS, requestCode);
                return;
            }
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without a parked intent, results from other permission requests are ignored here.
        if (mPendingIntent == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mPendingIntent = null;
                // A single denial drops the parked intent, so the user must start the flow again.
                ToastUtil.show(this, "需要摄像头和麦克风权限才能进入直播", 0);
                return;
            }
        }
        startActivity(mPendingIntent);
        // Cleared after starting, so a later result cannot start the same intent twice.
        mPendingIntent = null;
    }
}
