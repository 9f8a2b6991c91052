/*
 * Offers two ways to sign in: a WeChat authorization request, whose answer never comes back to
 * this activity's methods, or the phone registration screen. A profile returned by that screen is
 * stored through the inherited onLogin, passed to the main screen under "model", and handed back
 * to this screen's caller before it closes.
 */
package com.draroto.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import com.draroto.app.R;
import com.draroto.app.model.MemberModel;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录：微信授权登录，或手机号注册登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lets onActivityResult tell the phone registration result apart from any other result.
     */
    private static final int REQUEST_PHONE_REGISTER = 100;

    /** Why the sign-in was asked for ("authorization"); sent to WeChat as the request's state. */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_login);

        // Null when the starter passes no "type" extra; WeChat then gets a null state.
        mType = getIntent().getStringExtra("type");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_wechat_login).setOnClickListener(this);
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.btn_wechat_login:
                wechatLogin();
                break;
            case R.id.btn_phone_login:
                // Started for a result so that a finished registration comes back to
                // onActivityResult with its profile.
                startActivityForResult(new Intent(this, PhoneRegisterActivity.class), REQUEST_PHONE_REGISTER);
                break;
        }
    }

    /**
     * 微信授权登录
     */
    private void wechatLogin() {
        // No app id is given to the factory; registerApp supplies it before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = mType;
        // sendReq returns false when the request can't be handed to WeChat, for example when it
        // isn't installed; only then is the toast shown.
        if (!api.sendReq(req)) {
            ToastUtil.show(this, "授权失败，请确认已安装微信", Gravity.CENTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled registration, or one without a "profile" extra, leaves this screen open for
        // another try.
        if (requestCode == REQUEST_PHONE_REGISTER && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("profile")) {
            MemberModel profile = data.getParcelableExtra("profile");
            onLogin(profile);
            Intent intent = new Intent(this, MainActivity.class);
            // The cast picks the Parcelable overload of putExtra.
            intent.putExtra("model", (Parcelable) profile);
            startActivity(intent);
            // The registration's own result data, profile included, goes back to whoever started
            // this screen for a result.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
