/*
 * Drives a three-step phone sign-up: enter a mobile number, confirm the code the server sends,
 * then set a password that is submitted with the number. Only one of the three LinearLayout panels
 * is visible at a time, and onClick moves between them. phoneSend stores the mobile and code from
 * the server reply, switches to the code panel and starts the countdown. register posts the form,
 * and a successful reply is passed through profileHandler. That handler saves the member and
 * finishes with RESULT_OK and the profile attached.
 */
package com.draroto.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.HttpRequestHandler;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.CheckUtils;
import com.draroto.app.utils.MessageUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * usage: 手机注册
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout llBack;
    private EditText mMobile, mVerifyCode;
    private TextView tvTopTitle, tvPhoneMessage, tvCountDown, tvPwdSwitch;
    private EditText etPwd;
    private Button btnSendCode, btnInputVerifyCode, btnSetPwd;
    private OkHttpManager manager;
    private LinearLayout llInputPhone, llInputVerifyCode, llSetPwd;
    /**
     * Seconds left for the current code; showTimes and onFinish reset it to 120, and each timer
     * tick decrements it before it is displayed.
     */
    private int num = 120;
    private CountDownTimer timer;
    /**
     * Filled from the send-code reply; the entered number and code must both equal these, so
     * changing the number after sending makes the code check fail.
     */
    private String mobile, verifyCode;
    private MemberModel mUserProfile;
    /**
     * Opened by register and dismissed either in the non-success branch of its response or by
     * profileHandler.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        manager = OkHttpManager.getInstance();
        setContentView(R.layout.activity_phone_register);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);

        mMobile = (EditText) findViewById(R.id.et_phone_number);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvPhoneMessage = (TextView) findViewById(R.id.tv_phone_message);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        tvPwdSwitch = (TextView) findViewById(R.id.tv_pwd_switch);
        tvPwdSwitch.setOnClickListener(this);
        etPwd = (EditText) findViewById(R.id.et_pwd);

        btnSendCode = (Button) findViewById(R.id.btn_send_verify_code);
        btnSendCode.setOnClickListener(this);
        btnInputVerifyCode = (Button) findViewById(R.id.btn_input_verify_code);
        btnInputVerifyCode.setOnClickListener(this);
        btnSetPwd = (Button) findViewById(R.id.btn_set_pwd);
        btnSetPwd.setOnClickListener(this);

        llInputPhone = (LinearLayout) findViewById(R.id.ll_input_phone);
        llInputVerifyCode = (LinearLayout) findViewById(R.id.ll_input_verify_code);
        llSetPwd = (LinearLayout) findViewById(R.id.ll_set_pwd);

    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back leaves the activity only from the phone panel; from either later panel it
                // jumps straight back to the phone panel and hides the other two.
                if (llInputPhone.getVisibility() == View.VISIBLE){
                    super.onBackPressed();
                }else {
                    tvTopTitle.setText(getString(R.string.txt_phone_register));
                    llInputPhone.setVisibility(View.VISIBLE);
                    llInputVerifyCode.setVisibility(View.GONE);
                    llSetPwd.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_send_verify_code:
                // An empty field is rejected before the format check, and the format check runs on
                // the trimmed text.
                if (mMobile.getText().length() == 0){
                    ToastUtil.show(this,getString(R.string.register_error_empty_mobile), Gravity.CENTER);mMobile.requestFocus();
                } else if (!CheckUtils.isTelPhoneNumber(mMobile.getText().toString().trim())) {
                    ToastUtil.show(this,getString(R.string.register_error_legal_mobile), Gravity.CENTER);mMobile.requestFocus();
                } else {
                    phoneSend();
                }
                break;
            case R.id.btn_input_verify_code:
                if (mVerifyCode.getText().length() == 0){
                    ToastUtil.show(this,getString(R.string.register_error_empty_verify_code), Gravity.CENTER);mVerifyCode.requestFocus();
                } else if (mMobile.getText().toString().trim().equals(mobile) && mVerifyCode.getText().toString().trim().equals(verifyCode)){
                    // Stopping the timer keeps its onFinish from sending the user back to the
                    // phone panel while they are setting a password.
                    timer.cancel();
                    tvTopTitle.setText(getString(R.string.txt_set_pwd));
                    llSetPwd.setVisibility(View.VISIBLE);
                    llInputVerifyCode.setVisibility(View.GONE);
                } else {
                    ToastUtil.show(this,getString(R.string.register_error_verify_code), Gravity.CENTER);mVerifyCode.requestFocus();
                }
                break;
            case R.id.btn_set_pwd:
                // Passwords need at least 6 characters; for example "abc12" (length 5) is rejected
                // with a toast.
                if (etPwd.getText().length()<6){
                    ToastUtil.show(this,getString(R.string.error_txt_pwd_length), Gravity.CENTER);etPwd.requestFocus();
                } else {
                    register();
                }
                break;
            case R.id.tv_pwd_switch:
                // The selected state records visibility: selected means the password is shown as
                // plain text, and unselected means it is masked.
                if (tvPwdSwitch.isSelected()){
                    tvPwdSwitch.setSelected(false);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    tvPwdSwitch.setSelected(true);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the sign-up form from the stored member, the typed mobile and the password, then
     * posts it. The dialog is cancelable, so the user can dismiss it while the request runs.
     */
    private void register() {

        mProgressDialog = ProgressDialog.show(PhoneRegisterActivity.this, null, getString(R.string.login_registing), true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        // The id is only included when a stored member has a positive id.
        if (AccountUtils.readLoginMember(this).id > 0) {
            params.put("id", AccountUtils.readLoginMember(this).id+"");
        }
        // A default nickname is sent when the stored nickname is null or the literal string
        // "null".
        if (AccountUtils.readLoginMember(this).nickname == null || "null".equals(AccountUtils.readLoginMember(this).nickname)) {
            params.put("nickname", PhoneRegisterActivity.this.getString(R.string.user_default_name));
        }

        // The mobile is sent untrimmed here, unlike in phoneSend and the code check.
        params.put("mobile",mMobile.getText().toString());
        params.put("password",etPwd.getText().toString());
        this.manager.sendComplexForm("https://api.sample.example/app_modify_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject responseJson) throws JSONException {
                // Integer.equals is used, so only a numeric status of 1 counts as success; a
                // string "1" goes to the error branch.
                if(responseJson.get("status").equals(1)){
                    JSONObject usertObj = (JSONObject) responseJson.getJSONObject("data");
                    if (usertObj.get("nickname").toString()!=null){
                        // The single parsed member is wrapped in a list so it can go through
                        // profileHandler's list-based onSuccess.
                        ArrayList<MemberModel> memberModels = new ArrayList<>();
                        MemberModel memberModel = new MemberModel();
                        memberModel.parse(usertObj);
                        memberModels.add(memberModel);
                        profileHandler.onSuccess(memberModels);
                    }

                }else{
                    // Only this branch dismisses the dialog itself; on success the dismissal
                    // happens in profileHandler.
                    MessageUtils.showErrorMessage(PhoneRegisterActivity.this, getString(R.string.error_register));
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Completes a registration: it saves the returned member as the logged-in account and hands it
     * back to the caller.
     */
    private HttpRequestHandler<ArrayList<MemberModel>> profileHandler = new HttpRequestHandler<ArrayList<MemberModel>>() {

        @Override
        public void onSuccess(ArrayList<MemberModel> data) {
            mProgressDialog.dismiss();
            // An empty list is treated as a failure with an empty message; onFailure dismisses the
            // dialog.
            if (data.size() == 0) {
                onFailure("");
                return;
            }
            mUserProfile = data.get(0);
            AccountUtils.writeLoginMember(PhoneRegisterActivity.this, mUserProfile);
            mProgressDialog.dismiss();

            Intent intent = new Intent(PhoneRegisterActivity.this, MainActivity.class);
            // The cast requires MemberModel to implement Parcelable; otherwise a
            // ClassCastException is thrown here.
            intent.putExtra("profile", (Parcelable) mUserProfile);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onSuccess(ArrayList<MemberModel> data, int page, int totalPage) {
        }

        @Override
        public void onFailure(String error) {
            // Dismisses the dialog and shows the given text, which is empty when reached from an
            // empty result.
            mProgressDialog.dismiss();
            MessageUtils.showErrorMessage(PhoneRegisterActivity.this, error);
        }

    };

    /**
     * Asks the server to send a registration code to the trimmed number. On success it stores the
     * echoed mobile and code and moves to the code panel; otherwise it shows the server's info
     * text as a toast.
     */
    private void phoneSend(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("mobile",mMobile.getText().toString().trim());
        params.put("type","register");
        manager.sendComplexForm("https://api.sample.example/app_phone_send", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject responseJson) throws JSONException {
                if(responseJson.get("status").equals(1)){
                    JSONObject usertObj = (JSONObject) responseJson.getJSONObject("data");
                    // These replace any earlier values, so after a resend only the newest code is
                    // accepted.
                    mobile = usertObj.getString("mobile");
                    verifyCode = usertObj.getString("verify_code");
                    tvTopTitle.setText(getResources().getString(R.string.txt_input_vcode_title));
                    tvPhoneMessage.setText(getResources().getString(R.string.txt_phone_message)+mobile);
                    llInputPhone.setVisibility(View.GONE);
                    llInputVerifyCode.setVisibility(View.VISIBLE);
                    // The countdown restarts from 120 on every successful send.
                    num = 120;
                    showTimes();
                }else{
                    ToastUtil.show(PhoneRegisterActivity.this,responseJson.get("info").toString(),Gravity.CENTER);mMobile.requestFocus();
                }
            }
        });
    }

    public void showTimes(){
        // Any earlier timer is cancelled first; otherwise two timers would both decrement num and
        // both fire onFinish.
        if (timer != null) {
            timer.cancel();
            num = 120;
        }
        // Runs for 120 seconds with one-second ticks. Because num is decremented before it is
        // shown, the first tick displays 119s.
        timer = new CountDownTimer( 2 * 60 * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                num -- ;
                tvCountDown.setText(num + "s");
            }
            @Override
            public void onFinish() {
                num = 120;
                ToastUtil.show(PhoneRegisterActivity.this,getString(R.string.txt_send_agian),Gravity.CENTER);
                tvTopTitle.setText(getString(R.string.txt_phone_register));
                llInputPhone.setVisibility(View.VISIBLE);
                llInputVerifyCode.setVisibility(View.GONE);
                mVerifyCode.setText("");
            }
        };
        timer.start();
    }
}
