/*
 * Detail and sign-up screen for one registration activity. onCreate reads ACTIVITIES_ID, binds the
 * views and loads the activity with the viewer's id, so the response also says whether this user
 * has signed up. onSignUp sends the name and phone, or opens LoginActivity first when no one is
 * logged in. After a successful sign-up it reloads the details, so the count and the signed-up
 * state refresh.
 */
package com.draroto.app.ui.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.RegistrationActivitiesModel;
import com.draroto.app.ui.BaseActivity;
import com.draroto.app.ui.LoginActivity;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Shows the activity given by the ACTIVITIES_ID extra and lets the user sign up for it with a name and phone number.
 */
public class RegistrationActivitiesInfoActivity extends BaseActivity {

    private int mActivitiesId;
    private OkHttpManager manager;
    private ProgressDialog mProgressDialog;
    private ImageView ivCoverMap;
    private TextView tvTitle, tvTime, tvPlace, tvRegistrationTime, tvFee, tvCount, tvContent, tvSignUp;
    private LinearLayout llSignUp;
    private EditText etName, etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_registration_activities_info);
        manager = OkHttpManager.getInstance();
        // A missing extra leaves the id at 0, and that value is still requested.
        mActivitiesId = getIntent().getIntExtra("ACTIVITIES_ID", 0);
        initView();
        getActivitiesInfo();
    }

    private void initView() {
        ivCoverMap = (ImageView) findViewById(R.id.iv_cover_map);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvRegistrationTime = (TextView) findViewById(R.id.tv_registration_time);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvCount = (TextView) findViewById(R.id.tv_registered_count);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llSignUp = (LinearLayout) findViewById(R.id.ll_sign_up);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
    }

    private void getActivitiesInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mActivitiesId));
        // A logged-out viewer sends 0 in place of a user id.
        params.put("user_id", String.valueOf(mLoginProfile == null ? 0 : mLoginProfile.id));
        manager.sendComplexForm("https://api.server.example/app_get_registration_activities_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getInt("status") == 1) {
                    RegistrationActivitiesModel model = new RegistrationActivitiesModel();
                    model.parse(jsonObject.getJSONObject("data"));
                    // The cover loads only when the value is neither blank nor the literal text
                    // "null". Otherwise the layout's own image stays.
                    if (!StringUtil.isBlank(model.cover_map) && !"null".equals(model.cover_map)) {
                        ImageLoader.getInstance().displayImage(model.cover_map, ivCoverMap);
                    }
                    tvTitle.setText(model.title);
                    tvTime.setText("活动时间：" + model.activities_start_time + " ~ " + model.activities_end_time);
                    tvPlace.setText("活动地点：" + model.place);
                    tvRegistrationTime.setText("报名时间：" + model.registration_start_time + " ~ " + model.registration_end_time);
                    // A fee of zero or below shows the free label; a positive fee is printed with
                    // its unit.
                    tvFee.setText(model.fee > 0 ? "报名费：" + model.fee + " 元" : "报名费：免费");
                    tvCount.setText(model.registered_count + "人已报名");
                    // Content is rendered as HTML markup, and a null content clears the field.
                    tvContent.setText(model.content == null ? "" : Html.fromHtml(model.content));
                    // There is no branch back. Once a response reports is_sign_up 1, the form
                    // stays hidden and the button stays disabled for the life of this screen.
                    if (model.is_sign_up == 1) {
                        llSignUp.setVisibility(View.GONE);
                        tvSignUp.setText("已报名");
                        tvSignUp.setEnabled(false);
                    }
                } else {
                    ToastUtil.show(RegistrationActivitiesInfoActivity.this, "该活动不存在", 17);
                }
            }
        });
    }

    public void onSignUp(View v) {
        // An id of 0 counts as logged out, just like a null profile. LoginActivity opens with type
        // "authorization" and nothing is sent.
        if (mLoginProfile == null || mLoginProfile.id == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", "authorization");
            startActivity(intent);
            return;
        }
        final String name = etName.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        // Both fields must be non-blank after trimming; the phone's format is not checked here.
        if (StringUtil.isBlank(name) || StringUtil.isBlank(phone)) {
            ToastUtil.show(this, "请填写姓名和手机号", 17);
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.common_processing), true, true);
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("activities_id", String.valueOf(mActivitiesId));
        params.put("user_id", String.valueOf(mLoginProfile.id));
        params.put("name", name);
        params.put("phone_number", phone);
        manager.sendComplexForm("https://api.server.example/app_add_sign_up", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                mProgressDialog.dismiss();
                if (jsonObject.get("status").equals(1)) {
                    ToastUtil.show(RegistrationActivitiesInfoActivity.this, "报名成功", 17);
                    // Reloading the details updates the registered count and, once is_sign_up is
                    // 1, hides the form.
                    getActivitiesInfo();
                } else {
                    // A failed sign-up shows the server's own info message.
                    ToastUtil.show(RegistrationActivitiesInfoActivity.this, jsonObject.getString("info"), 17);
                }
            }
        });
    }

    public void onBack(View v) {
        super.onBackPressed();
    }
}
