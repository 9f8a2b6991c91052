/*
 * Form for adding a registration activity to the current meeting. onFinished checks the title,
 * start time and place, locks itself with mIsCommit, and posts every field together with the
 * login's id and the meeting id from mShareModel. Success closes the screen; failure unlocks the
 * form for another try.
 */
package com.draroto.app.ui.registration;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * The meeting creator's form for a new registration activity of the current meeting.
 */
public class CreateRegistrationActivitiesActivity extends BaseActivity {

    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    private EditText etTitle, etPlace, etStartTime, etEndTime, etRegistrationStartTime, etRegistrationEndTime, etFee, etContent;
    /**
     * True while a submit may start. It is set false once validation passes and set true again
     * only by a failed response, so repeated taps send at most one request at a time.
     */
    private boolean mIsCommit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_create_registration_activities);
        manager = OkHttpManager.getInstance();
        etTitle = (EditText) findViewById(R.id.et_title);
        etPlace = (EditText) findViewById(R.id.et_place);
        etStartTime = (EditText) findViewById(R.id.et_start_time);
        etEndTime = (EditText) findViewById(R.id.et_end_time);
        etRegistrationStartTime = (EditText) findViewById(R.id.et_registration_start_time);
        etRegistrationEndTime = (EditText) findViewById(R.id.et_registration_end_time);
        etFee = (EditText) findViewById(R.id.et_fee);
        etContent = (EditText) findViewById(R.id.et_content);
    }

    public void onFinished(View v) {
        if (!mIsCommit) {
            return;
        }
        if (StringUtil.isBlank(etTitle.getText().toString().trim())) {
            // 17 is the value of Gravity.CENTER, the position the fragments pass by name.
            ToastUtil.show(this, "请填写活动标题", 17);
            return;
        }
        // Only title, start time and place are required. End time, registration times and content
        // may be sent as empty strings.
        if (StringUtil.isBlank(etStartTime.getText().toString().trim()) || StringUtil.isBlank(etPlace.getText().toString().trim())) {
            ToastUtil.show(this, "请填写活动时间和地点", 17);
            return;
        }
        mIsCommit = false;
        // The last two flags make the dialog indeterminate and cancelable; the response callback
        // dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.modify_saving), true, true);
        String fee = etFee.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("meeting_id", String.valueOf(mShareModel.mMeetingId));
        params.put("title", etTitle.getText().toString().trim());
        params.put("place", etPlace.getText().toString().trim());
        params.put("activities_start_time", etStartTime.getText().toString().trim());
        params.put("activities_end_time", etEndTime.getText().toString().trim());
        params.put("registration_start_time", etRegistrationStartTime.getText().toString().trim());
        params.put("registration_end_time", etRegistrationEndTime.getText().toString().trim());
        // An empty fee is sent as "0". Any other text is sent unchanged, with no number check.
        params.put("fee", fee.isEmpty() ? "0" : fee);
        params.put("content", etContent.getText().toString().trim());
        manager.sendComplexForm("https://api.server.example/app_add_registration_activities", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // The dialog closes first for both outcomes. On success finish() ends the screen
                // and mIsCommit stays false.
                mProgressDialog.dismiss();
                if (jsonObject.get("status").equals(1)) {
                    ToastUtil.show(CreateRegistrationActivitiesActivity.this, "提交成功", 17);
                    finish();
                } else {
                    mIsCommit = true;
                    ToastUtil.show(CreateRegistrationActivitiesActivity.this, "提交失败，请稍后再试", 17);
                }
            }
        });
    }

    public void onBack(View v) {
        super.onBackPressed();
    }
}
