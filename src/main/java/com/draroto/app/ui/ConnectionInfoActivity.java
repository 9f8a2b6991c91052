/*
 * Shows one connection's card. initData reads the extras, draws the card from the passed
 * ConnectionsModel, then asks the server for fresh data; the reply is parsed into the same model
 * object and showInfo redraws. follow posts a follow request and, on status 1, sets follow_status
 * locally and redraws. showInfo is the only place that maps the model to views, so every change to
 * mConnection is followed by a call to it.
 */
package com.draroto.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ConnectionSeetingModel;
import com.draroto.app.model.ConnectionsModel;
import com.draroto.app.ui.Friend.FriendChatActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脉详情: the card of the connection in "connectionModel", refreshed from the server, with a
 * follow button. The mobile shows in full only at level 2 (from "connectionSeetingModel" when
 * given, else the login profile). With "type" = "go_back" back returns to the caller, otherwise
 * it opens the connections tab.
 */
public class ConnectionInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the mstr form field with both server requests on this screen.
     */
    private static final String MSTR = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";

    private ImageView ivAvatar;
    private TextView tvNickname, tvMobile, tvCorporatePost, tvIndustry, tvProvinceCity, tvProfile,
            tvHealthStatus, tvIdentityDescribe, tvFollow, tvChat;

    private ConnectionsModel mConnection;
    private ConnectionSeetingModel mSetting;
    private String mType;
    private OkHttpManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_connection_info);
        manager = OkHttpManager.getInstance();
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvCorporatePost = (TextView) findViewById(R.id.tv_corporate_post);
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvProvinceCity = (TextView) findViewById(R.id.tv_province_city);
        tvProfile = (TextView) findViewById(R.id.tv_profile);
        tvHealthStatus = (TextView) findViewById(R.id.tv_health_status);
        tvIdentityDescribe = (TextView) findViewById(R.id.tv_identity_describe);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        tvChat.setOnClickListener(this);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with connectionModel, since showInfo and both requests
        // dereference mConnection.
        mConnection = (ConnectionsModel) extras.getSerializable("connectionModel");
        mSetting = (ConnectionSeetingModel) extras.getSerializable("connectionSeetingModel");
        mType = extras.getString("type");
        showInfo();
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Any type other than go_back, including none, opens the main screen on its
                // connections tab before this screen closes.
                if (!"go_back".equals(mType)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("type", "connections");
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_follow:
                follow();
                break;
            case R.id.tv_chat:
                // A friend's card opens the chat with them, as the chat list and push messages do.
                Intent chat = new Intent(this, FriendChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("connectionModel", mConnection);
                chat.putExtras(bundle);
                startActivity(chat);
                break;
        }
    }

    private void showInfo() {
        ConnectionsModel c = mConnection;
        ImageLoader.getInstance().displayImage(c.avatarurl, ivAvatar);
        tvNickname.setText(Utils.isEmpty(c.nickname) ? "游客" : c.nickname);
        // When a setting is passed, its mLevel alone decides; otherwise the login profile's level
        // must be the string "2". Without either, the number is masked.
        boolean fullMobile = mSetting != null ? mSetting.mLevel == 2
                : mLoginProfile != null && "2".equals(mLoginProfile.level);
        if (Utils.isEmpty(c.mobile)) {
            tvMobile.setText("");
        } else if (fullMobile || c.mobile.length() < 11) {
            tvMobile.setText(c.mobile);
        } else {
            // Keeps the first 3 and characters 8 to 11: 12345678901 becomes 123****8901, and
            // anything past the 11th character is dropped.
            tvMobile.setText(c.mobile.substring(0, 3) + "****" + c.mobile.substring(7, 11));
        }
        if (Utils.isEmpty(c.company) && Utils.isEmpty(c.position)) {
            tvCorporatePost.setText("公司职位：无");
        } else {
            // If only one of the two is empty, that side is left blank around the separator.
            tvCorporatePost.setText(text(c.company) + " ● " + text(c.position));
        }
        tvIndustry.setText(Utils.isEmpty(c.industry) ? "行业：无" : c.industry);
        if (Utils.isEmpty(c.s_province) && Utils.isEmpty(c.s_city)) {
            tvProvinceCity.setText("省市：无");
        } else {
            tvProvinceCity.setText(text(c.s_province) + " ● " + text(c.s_city));
        }
        tvProfile.setText(text(c.profile));
        tvHealthStatus.setText(text(c.health_status));
        // Turns a comma-separated list into one separated by 、.
        tvIdentityDescribe.setText(text(c.identity_describe).replace(",", "、"));

        // Chat shows only for a friend (friend_status 1) who is not the logged-in user, and never
        // without a login.
        tvChat.setVisibility(c.friend_status == 1 && mLoginProfile != null && c.id != mLoginProfile.id ? View.VISIBLE : View.GONE);
        // Own card: no follow button. Otherwise the same labels as the connections list.
        if (mLoginProfile == null || c.id == mLoginProfile.id) {
            tvFollow.setVisibility(View.GONE);
        } else if (c.follow_status == 1) {
            tvFollow.setVisibility(View.VISIBLE);
            // An existing follow cannot be sent again, so the button is disabled and only shows
            // the relation.
            tvFollow.setEnabled(false);
            tvFollow.setText(c.friend_follow_status == 1 ? "相互关注" : "已关注");
        } else {
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setEnabled(true);
            // The other user already follows this one but not the reverse, so the label offers a
            // follow-back.
            tvFollow.setText(c.friend_follow_status == 1 ? "回关" : "关注");
        }
    }

    private static String text(String s) {
        return Utils.isEmpty(s) ? "" : s;
    }

    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        params.put("id", String.valueOf(mConnection.id));
        if (mLoginProfile != null) {
            // Without a login the request carries only the connection's id.
            params.put("friend_id", String.valueOf(mLoginProfile.id));
        }
        manager.sendComplexForm("https://api.app-backend.example/app_get_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // equals(1) matches an Integer 1 from the JSON; a status sent as the string "1"
                // would take the else branch.
                if (jsonObject.get("status").equals(1)) {
                    // Parsed into the same object, so the redraw and later follow calls use the
                    // fresh fields.
                    mConnection.parse(jsonObject.getJSONObject("data"));
                    showInfo();
                } else {
                    ToastUtil.show(ConnectionInfoActivity.this, "数据异常，该用户不存在！", Gravity.CENTER);
                }
            }
        });
    }

    private void follow() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", MSTR);
        // The follow button is hidden when no one is logged in, so mLoginProfile is set whenever
        // this runs.
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("friend_id", String.valueOf(mConnection.id));
        manager.sendComplexForm("https://api.app-backend.example/app_apply_add_friend", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.get("status").equals(1)) {
                    // Only follow_status changes locally; friend_follow_status keeps its value, so
                    // the label becomes 相互关注 if the other user already followed.
                    mConnection.follow_status = 1;
                    showInfo();
                    ToastUtil.show(ConnectionInfoActivity.this, "关注成功", Gravity.CENTER);
                } else {
                    ToastUtil.show(ConnectionInfoActivity.this, "关注失败", Gravity.CENTER);
                }
            }
        });
    }
}
