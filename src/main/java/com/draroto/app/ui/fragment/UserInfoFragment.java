/*
 * Edit form for the login's profile. onCreate takes the profile from the "model" argument, and
 * onCreateView fills the fields from it. The save button validates the required fields in a fixed
 * order, then sends every field to the modify-user endpoint. A successful save overwrites the
 * profile with the server's data, persists it and returns to MainActivity with type "1", the same
 * destination as the back row. The mobile number is not edited here; tapping it opens
 * BindingActivity instead.
 */
package com.draroto.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.ui.BindingActivity;
import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;
import com.draroto.app.utils.ToastUtil;
import com.draroto.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新个人信息: the fields marked * (sex, nickname, age, industry, area, health status, identity) are
 * the ones the connections screens require before adding a connection.
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private OkHttpManager manager;
    private EditText etNickname;
    private RadioGroup rgSex;
    private EditText etAge;
    private EditText etIndustry;
    private EditText etCompany;
    private EditText etPosition;
    private EditText etProvince;
    private EditText etCity;
    private EditText etHealthStatus;
    private EditText etIdentityDescribe;
    private EditText etProfile;
    private TextView tvMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
        if (getArguments() != null && getArguments().containsKey("model")) {
            mLoginProfile = getArguments().getParcelable("model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        Utils.setAndroidNativeLightStatusBar(getActivity(), true);
        etNickname = (EditText) view.findViewById(R.id.et_nickname);
        rgSex = (RadioGroup) view.findViewById(R.id.rg_sex);
        etAge = (EditText) view.findViewById(R.id.et_age);
        etIndustry = (EditText) view.findViewById(R.id.et_industry);
        etCompany = (EditText) view.findViewById(R.id.et_company);
        etPosition = (EditText) view.findViewById(R.id.et_position);
        etProvince = (EditText) view.findViewById(R.id.et_province);
        etCity = (EditText) view.findViewById(R.id.et_city);
        etHealthStatus = (EditText) view.findViewById(R.id.et_health_status);
        etIdentityDescribe = (EditText) view.findViewById(R.id.et_identity_describe);
        etProfile = (EditText) view.findViewById(R.id.et_profile);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        tvMobile.setOnClickListener(this);

        // The nickname field is filled only from this argument; the profile block below does not
        // touch it.
        if (getArguments() != null && getArguments().containsKey("username")) {
            etNickname.setText(getArguments().getString("username"));
        }
        // Any sex value other than "0" or "1" leaves the group unchecked, so a save then stops at
        // the sex check.
        if (mLoginProfile != null) {
            // sex: "0" male, "1" female
            if ("0".equals(mLoginProfile.sex)) {
                rgSex.check(R.id.rb_male);
            } else if ("1".equals(mLoginProfile.sex)) {
                rgSex.check(R.id.rb_female);
            }
            // An age of "0" is shown blank, so the user must type a real age before the
            // greater-than-zero check lets a save through.
            setText(etAge, "0".equals(mLoginProfile.age) ? null : mLoginProfile.age);
            setText(etIndustry, mLoginProfile.industry);
            setText(etCompany, mLoginProfile.company);
            setText(etPosition, mLoginProfile.position);
            setText(etProvince, mLoginProfile.s_province);
            setText(etCity, mLoginProfile.s_city);
            setText(etHealthStatus, mLoginProfile.health_status);
            setText(etIdentityDescribe, mLoginProfile.identity_describe);
            setText(etProfile, mLoginProfile.profile);
            setText(tvMobile, mLoginProfile.mobile);
        }
        return view;
    }

    /**
     * Clears the field when Utils.isEmpty reports the value empty, instead of passing that value
     * on.
     */
    private void setText(TextView tv, String s) {
        tv.setText(Utils.isEmpty(s) ? "" : s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_mobile:
                Intent bind = new Intent(getActivity(), BindingActivity.class);
                bind.putExtra("type", "update_mobile");
                // The cast picks the Parcelable overload of putExtra, so the profile reaches
                // BindingActivity as a Parcelable under "model".
                bind.putExtra("model", (Parcelable) mLoginProfile);
                startActivity(bind);
                break;
            case R.id.btn_save:
                saveUserInfo();
                break;
        }
    }

    /**
     * All text is trimmed, so a field of spaces counts as empty and saved values carry no outer
     * spaces.
     */
    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Returns -1 for text that is not an int, including numbers beyond int range, so such input
     * fails the age check just as zero does.
     */
    private int parseAge(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void saveUserInfo() {
        // Checks run in form order and only the first failure is shown. With sex picked and
        // nickname "Li" but age "abc", parseAge gives -1 and the age tip appears.
        String tips = null;
        if (rgSex.getCheckedRadioButtonId() == -1) {
            tips = "请选择性别";
        } else if (text(etNickname).isEmpty()) {
            tips = "请填写昵称";
        } else if (text(etAge).isEmpty() || parseAge(text(etAge)) <= 0) {
            tips = "请填写年龄，年龄需大于0";
        } else if (text(etIndustry).isEmpty()) {
            tips = "请填写所在行业";
        } else if (text(etProvince).isEmpty() || text(etCity).isEmpty()) {
            tips = "请填写所在地区";
        } else if (text(etHealthStatus).isEmpty()) {
            tips = "请填写健康状态";
        } else if (text(etIdentityDescribe).isEmpty()) {
            tips = "请填写身份描述";
        }
        if (tips != null) {
            ToastUtil.show(getActivity(), tips, Gravity.CENTER);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mstr", "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1");
        params.put("id", String.valueOf(mLoginProfile.id));
        params.put("nickname", text(etNickname));
        // Any checked id other than the male button sends "1".
        params.put("sex", rgSex.getCheckedRadioButtonId() == R.id.rb_male ? "0" : "1");
        // Parsing again cannot fail after validation, and it drops leading zeros: "025" is sent as
        // "25".
        params.put("age", String.valueOf(Integer.parseInt(text(etAge))));
        params.put("industry", text(etIndustry));
        params.put("company", text(etCompany));
        params.put("position", text(etPosition));
        params.put("s_province", text(etProvince));
        params.put("s_city", text(etCity));
        params.put("health_status", text(etHealthStatus));
        // 多个身份用逗号分隔
        params.put("identity_describe", text(etIdentityDescribe).replace("，", ",").replace("、", ","));
        params.put("profile", text(etProfile));
        manager.sendComplexForm("https://api.app.example/app_modify_user_info", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                if (!isAdded()) {
                    return;
                }
                // Only a numeric status 1 counts as success. The returned data replaces the
                // profile and is written through AccountUtils before the screen changes.
                if (jsonObject.get("status").equals(1)) {
                    mLoginProfile.parse(jsonObject.getJSONObject("data"));
                    AccountUtils.writeLoginMember(getActivity(), mLoginProfile);
                    ToastUtil.show(getActivity(), "保存成功", Gravity.CENTER);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), "保存失败，请稍后再试", Gravity.CENTER);
                }
            }
        });
    }
}
